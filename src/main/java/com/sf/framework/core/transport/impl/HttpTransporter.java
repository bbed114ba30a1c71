/*
 * Sends one serialized object per call to the configured server over plain HTTP and returns the
 * deserialized reply. When SystemContent holds a non-empty encrypt key, the request goes through
 * DESSecret.toSecret and the reply through DESSecret.enSecret. doSendData uses the client passed
 * in, one request at a time under its monitor, and counts connection resets in a static counter
 * shared by all instances. doMutiSendData builds a new client over this instance's own pooled
 * connection manager, so its calls are not locked. Both log timing and byte counts, throw a
 * returned Exception object and wrap other failures in RuntimeException.
 */
package com.sf.framework.core.transport.impl;

import com.sf.framework.core.content.SystemContent;
import com.sf.framework.exception.MessageRuntimeException;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;

import java.io.IOException;
import java.io.Serializable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpTransporter {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	private static final int SUCCESS = 200;

	public static final String HTTP_PROTOCAL = "http://";

	/**
	 * 连接被重置次数上线
	 */
	private static final int CONNECTION_RESET_LIMIT = 3;

	/**
	 * 连接被重置次数
	 */
	private static int connectionResetTimes = 0;

	private final HttpClient client;

	private String server;

	private String suffix;

	private boolean applySocketTimeout = false;

	/**
	 * Holds the request of the latest doSendData call, so abort can cancel it from another thread.
	 */
	private HttpPost post;

	private HttpResponse response;

	private HttpParams params;

	/**
	 * Used only by doMutiSendData; it caps all of this instance's pooled connections at 20.
	 */
	private PoolingClientConnectionManager connectionManager;

	public static String sessionId = "";

	public HttpTransporter(HttpClient client, String host, int port, String context, String suffix) {
		this.client = client;
		String server = HTTP_PROTOCAL + host;
		if (port != 80) {
			server += ":" + port;
		}
		if ((context != null) && (context.length() > 0)) {
			server += "/" + context;
		}
		this.server = server;
		this.suffix = ((suffix == null) ? "" : "." + suffix);

		// These params, a 10 s connect timeout and a 30 s socket timeout, apply only to the
		// clients that doMutiSendData builds.
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 8080, PlainSocketFactory.getSocketFactory()));
		connectionManager = new PoolingClientConnectionManager(schemeRegistry);
		connectionManager.setMaxTotal(20);
	}

	/**
	 * Reads the configuration directly, without resolving the host to an IP. A missing or
	 * non-numeric port makes parseInt throw NumberFormatException.
	 */
	public HttpTransporter() {
		this(new DefaultHttpClient(), SystemToolkit.getSysConfig("system.server.host"),
				Integer.parseInt(SystemToolkit.getSysConfig("system.server.port")),
				SystemToolkit.getSysConfig("system.server.context"), SystemToolkit.getSysConfig("system.server.action"));
	}

	public Object doSendData(String action, Object data) throws Exception {
		String url = getURL(action);
		logger.debug("发送Data请求到:" + url);
		long begin = System.currentTimeMillis();

		post = new HttpPost(url);
		long sendByte = 0;
		long receiveByte = 0;
		Object result = null;

		try {
			if (!CommonUtil.toString(SystemContent.getInstance().getEncryptKey()).isEmpty()) {
				data = new DESSecret().toSecret((Serializable) data);
			}
			SerializableEntity requestEntity = new SerializableEntity((Serializable) data, true);
			sendByte = requestEntity.getContentLength();
			post.setEntity(requestEntity);

			// Runs before each send, because the proxy settings can change after the transporter
			// is built.
			checkProxy();
			HttpEntity entity;
			// Locks on the client object; for factory transporters that client is shared, so all
			// their doSendData calls run one at a time.
			synchronized (client) {
				response = client.execute(post);
				entity = response.getEntity();
			}

			int statusCode = response.getStatusLine().getStatusCode();
			if (SUCCESS != statusCode) {
				logger.info("[" + statusCode + "]" + post.getMethod());

				// This exception is caught just below and wrapped like any other failure.
				throw new MessageRuntimeException("framework.network.transexception");
			}
			connectionResetTimes = 0;
			result = BeanUtil.deserialize(entity.getContent());
			receiveByte = BeanUtil.serialize((Serializable) result).length;

			if (!CommonUtil.toString(SystemContent.getInstance().getEncryptKey()).isEmpty()) {
				result = new DESSecret().enSecret(result);
			}

			logger.debug("[send data time: " + (System.currentTimeMillis() - begin) + "ms] send data finished!");
		} catch (Exception t) {

			logger.error(t, "[send data time: " + (System.currentTimeMillis() - begin) + "ms]" + t.getMessage());

			// Only the top-level message is checked; a reset reported only in the cause is not
			// counted.
			if (t.getMessage() != null && t.getMessage().contains("Connection reset")) {
				connectionResetTimes += 1;
			}

			if (connectionResetTimes >= CONNECTION_RESET_LIMIT) {
				// A failure to show the alert is logged so that the original exception is still
				// thrown.
				try {
					FXUtil.showAlert(SystemToolkit.getPluginJarMessage("framework", "B0103"));
				} catch (Exception e) {
					logger.info(e);
				}
			}
			// Every failure leaves as a RuntimeException with the original exception as its cause.
			throw new RuntimeException(t);
		} finally {
			if (post != null) {
				post.abort();
			}
			logger.info(Thread.currentThread().getName() + ":" + url + ":[" + (System.currentTimeMillis() - begin) + " ms] 上行:" + sendByte + " Byte 下行:"
					+ receiveByte + " Byte");
		}

		// Runs after finally has logged the call, so a reply that is an Exception is logged as an
		// exchange before it is thrown.
		if ((result instanceof Exception)) {
			Exception ex = (Exception) result;
			logger.error(ex, ex.getMessage());

			throw ex;
		}

		return result;
	}

	/**
	 * When a proxy with a non-blank host is set, the socket timeout is removed from the client's
	 * own params and stays removed until setOutTime writes it again.
	 */
	private void checkProxy() {
		HttpParams params = client.getParams();
		Object proxyObj = params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
		if (proxyObj instanceof HttpHost) {
			HttpHost proxy = (HttpHost) proxyObj;
			String hostName = proxy.getHostName();
			hostName = null == hostName ? "" : hostName.trim();
			if (!"".equals(hostName)) {
				// remove socket timeout setting
				params.removeParameter(CoreConnectionPNames.SO_TIMEOUT);
			}
		}

	}

	public Object doMutiSendData(String action, Object data) throws Exception {
		String url = getURL(action);
		// Unlike doSendData, no lock is taken, checkProxy is not run, and no reset counting is
		// done; timeouts come from params, not from setHttpClientSocketOuttime.
		HttpClient httpClient = new DefaultHttpClient(connectionManager, params);
		BeanUtil.copyProperties(client, httpClient);
		long begin = System.currentTimeMillis();

		long sendByte = 0;
		long receiveByte = 0;

		Object result = null;

		HttpPost post = new HttpPost(url);

		try {

			if (!CommonUtil.toString(SystemContent.getInstance().getEncryptKey()).isEmpty()) {
				data = new DESSecret().toSecret((Serializable) data);
			}
			SerializableEntity requestEntity = new SerializableEntity((Serializable) data, true);
			sendByte = requestEntity.getContentLength();

			post.setEntity(requestEntity);
			HttpResponse response = httpClient.execute(post);
			HttpEntity entity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();
			if (SUCCESS != statusCode) {
				logger.info("[" + statusCode + "]" + post.getMethod());
				// A non-200 status becomes an IOException with a plugin message, which is then
				// wrapped in a RuntimeException like the other failures.
				throw new IOException(SystemToolkit.getPluginJarMessage("framework", "B0031"));
			}

			result = BeanUtil.deserialize(entity.getContent());
			receiveByte = BeanUtil.serialize((Serializable) result).length;

			if (!CommonUtil.toString(SystemContent.getInstance().getEncryptKey()).isEmpty()) {
				result = new DESSecret().enSecret(result);
			}

			logger.debug("[send data time: " + (System.currentTimeMillis() - begin) + "ms] send data finished!");
		} catch (Exception t) {
			logger.error(t, "[multi send data time: " + (System.currentTimeMillis() - begin) + "ms]" + t.getMessage());
			throw new RuntimeException(t);

		} finally {
			if (post != null) {
				post.abort();
			}
			logger.info(Thread.currentThread().getName() + ":" + url + ":[" + (System.currentTimeMillis() - begin) + " ms] 上行:" + sendByte + " Byte 下行:"
					+ receiveByte + " Byte");
		}

		if ((result instanceof Exception)) {
			Exception ex = (Exception) result;
			logger.error(ex, ex.getMessage());

			throw ex;
		}
		return result;
	}

	/**
	 * Affects only the post stored by doSendData; doMutiSendData keeps its request in a local
	 * variable.
	 */
	public void abort() {
		if (post != null)
			post.abort();
	}

	public String getURL(String action) {
		return (action.startsWith(HTTP_PROTOCAL) ? action : new StringBuilder().append(server).append(action).toString()) + suffix;
	}

	public HttpClient getHttpClient() {
		return client;
	}

	/**
	 * @param timeout
	 *            the socket and connection timeout in ms
	 */
	public void setHttpClientSocketOuttime(int timeout, boolean applySocketTimeout) {
		if (!applySocketTimeout) {
			return;
		}
		this.applySocketTimeout = applySocketTimeout;
		setOutTime(timeout);

	}

	/**
	 * Writes to the client's own params, so for factory transporters the shared client's connect
	 * and socket timeouts both become this value.
	 */
	private void setOutTime(int timeout) {
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
	}
}
