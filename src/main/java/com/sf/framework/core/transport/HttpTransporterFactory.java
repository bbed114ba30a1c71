/*
 * Holds the single HttpClient and server address that every HttpTransporter is built from, all
 * read from system configuration. init reads the host, port, context and action suffix, resolves
 * the host to an IP, builds a thread-safe client with a connect timeout and applies proxy
 * settings. getClient runs init lazily, but createHttpTransporter and close read the fields
 * directly, so init must come first. initProxy and initProxyServer change the proxy on clients
 * that have already been built.
 */
package com.sf.framework.core.transport;

import com.sf.framework.core.transport.impl.HttpPost4Https;
import com.sf.framework.core.transport.impl.HttpTransporter;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.ProxyUtil;
import com.sf.framework.util.net.NetUtil;
import com.sf.framework.util.system.SystemToolkit;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;

public class HttpTransporterFactory {

	private static Logger logger = LoggerFactory.getLogger(HttpTransporterFactory.class);

	private static final String CONFIG_SERVER_HOST = "system.server.host";

	private static final String CONFIG_SERVER_PORT = "system.server.port";

	private static final String CONFIG_SERVER_CONTEXT = "system.server.context";

	private static final String CONFIG_SERVER_ACTION = "system.server.action";

	private static final String CONFIG_HTTP_CONNECTION_TIMEOUT = "http.connection.timeout";

	private static DefaultHttpClient client;
	private static String host;
	private static int port;
	private static String context;
	private static String suffix;

	/**
	 * Defaults are a 5000 ms connect timeout, port 80, an empty context and the suffix "action". A
	 * value such as "-1" or "8o80" fails the digit check and keeps the default, while an all-digit
	 * value too large for an int makes parseInt throw NumberFormatException.
	 */
	public static void init() {
		int httpConnectionTimeout = 5000;
		String configuredTimeout = SystemToolkit.getSysConfig(CONFIG_HTTP_CONNECTION_TIMEOUT);
		if (configuredTimeout != null && configuredTimeout.matches("[0-9]+")) {
			httpConnectionTimeout = Integer.parseInt(configuredTimeout);
		}
		host = SystemToolkit.getSysConfig(CONFIG_SERVER_HOST);
		if (host == null) {
			// A missing host aborts init with a RuntimeException whose text comes from the plugin
			// message lookup.
			throw new RuntimeException(SystemToolkit.getPluginMessage("B0079"));
		} else {
			// The stored host becomes the resolved address, so the URLs that transporters build
			// use it instead of the configured name.
			host = NetUtil.getHostIpByDomain(host);
			logger.debug("host = " + host);
		}
		port = 80;
		String configuredPort = SystemToolkit.getSysConfig(CONFIG_SERVER_PORT);
		if (configuredPort != null && configuredPort.matches("[0-9]+")) {
			port = Integer.parseInt(configuredPort);
		}
		logger.debug("port = " + port);
		context = SystemToolkit.getSysConfig(CONFIG_SERVER_CONTEXT);
		if (context == null) {
			context = "";
		}
		logger.debug("context = " + context);
		suffix = SystemToolkit.getSysConfig(CONFIG_SERVER_ACTION);
		if (suffix == null) {
			suffix = "action";
		}
		logger.debug("suffix = " + suffix);

		// The thread-safe manager lets transporters on several threads share this one client.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager());
		HttpConnectionParams.setConnectionTimeout(client.getParams(), httpConnectionTimeout); // 设置连接超时时间

		// 设置代理服务器
		ProxyUtil.initProxy(client);
	}

	public static DefaultHttpClient getClient() {
		if (client == null) {
			init();
			return client;
		}
		return client;
	}

	/**
	 * 初始化代理服务器设置信息
	 */
	public static void initProxyServer() {
		ProxyUtil.initProxy(client);
		ProxyUtil.initProxy(HttpPost4Https.getClient());
	}

	/**
	 * The proxy route is set in both branches; credentials, scoped to the proxy host and port, are
	 * added only for a non-empty user name.
	 */
	public static void initProxy(String proxyHost, int proxyPort, String proxyUserName, String proxyPassword) {
		if (proxyUserName != null && !"".equals(proxyUserName)) {
			client.getCredentialsProvider().setCredentials(new AuthScope(proxyHost, proxyPort),
					new UsernamePasswordCredentials(proxyUserName, proxyPassword));
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}

	public static HttpTransporter createHttpTransporter() {
		return new HttpTransporter(client, host, port, context, suffix);
	}

	public static void close() {
		client.getConnectionManager().shutdown();
	}

}
