/*
 * Sets the default proxy of an Apache DefaultHttpClient from app cache settings. When proxyEnable
 * is "true", it reads the host, port and optional credentials, resolves the host to an IP, and
 * sets the proxy, adding credentials only if a user name is given. Otherwise it clears any proxy
 * set earlier.
 */
package com.sf.framework.util.lang;

import com.sf.framework.util.net.NetUtil;
import com.sf.framework.util.system.SystemToolkit;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProxyUtil {
	public static void initProxy(DefaultHttpClient client) {
		String  proxyHost = null;
		int proxyPort = 0;
        String _proxyUserName = "";
        String _proxyPassword = "";
        String _proxyEnable = SystemToolkit.getAppCacheConfig("proxyEnable");
        // Matching is case-insensitive; any other value, including null, leaves the host null and
        // the port zero, so the proxy is cleared below.
        if ("true".equalsIgnoreCase(_proxyEnable)) {
        	String _proxyHost = SystemToolkit.getAppCacheConfig("proxyHost");
        	if (_proxyHost != null && _proxyHost.length() > 0) {
        		proxyHost = NetUtil.getHostIpByDomain(_proxyHost);
        	}
        	
        	String _proxyPort = SystemToolkit.getAppCacheConfig("proxyPort");
        	// Only all-digit strings are parsed, so a missing or malformed port stays 0 and
        	// disables the proxy.
        	if (_proxyPort != null && _proxyPort.matches("[0-9]+")) {
        		proxyPort = Integer.parseInt(_proxyPort);
        	}
        	
        	_proxyUserName = SystemToolkit.getAppCacheConfig("proxyUserName");
			_proxyPassword = SystemToolkit.getAppCacheConfig("proxyPassword");
        } 
    	if (client != null) {
    		if (proxyHost != null && proxyPort > 0) {
    			initProxy(client, proxyHost, proxyPort, _proxyUserName, _proxyPassword);
    		} else {
    			// Clearing the parameter makes the client connect directly even if an earlier call
    			// had set a proxy.
    			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
    		}
    	}
    }

	private static void initProxy(DefaultHttpClient deClient, String proxyHost, int proxyPort, String _proxyUserName,
			String _proxyPassword) {
		// Credentials are scoped to the proxy's host and port. A null or empty user name skips
		// them, and the password may be null.
		if (_proxyUserName != null && !"".equals(_proxyUserName)) {
			// 需要代理用户认证
			deClient.getCredentialsProvider().setCredentials(
			new AuthScope(proxyHost, proxyPort),
			new UsernamePasswordCredentials(_proxyUserName, _proxyPassword));
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			deClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			// 代理用户不需要认证
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			deClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}
}
