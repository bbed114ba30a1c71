/*
 * Posts a serialized object over HTTPS and deserializes the reply, using one static client that is
 * created lazily. The URL is built from the system.server.https and system.server.context
 * settings, the action and a ".action" suffix. "/VerifyCode" is the exception: it gets no suffix,
 * and its response stream is read raw instead of deserialized. When the client is created it gets
 * an https scheme on the configured port and the proxy settings. Requests run under the client's
 * monitor, and each call logs elapsed time and byte counts.
 */
package com.sf.framework.core.transport.impl;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.lang.ProxyUtil;
import com.sf.framework.util.system.SystemToolkit;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @description 专业用于发送https请求的HttpPost
 */
public class HttpPost4Https {
	private static Logger logger = LoggerFactory
			.getLogger(HttpPost4Https.class);
	private static final int SUCCESS = 200;
	private static final String suffix = ".action";
	private static DefaultHttpClient client;

	/**
	 * @param httpclient
	 * @param port
	 */
	private static void enableSSL(DefaultHttpClient httpclient, int port) {
		try {
			// Passing nulls to init makes JSSE use its default key managers, trust managers and
			// random source.
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, null, null);
			SSLSocketFactory socketFactory = new SSLSocketFactory(sslcontext);
			socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			Scheme https = new Scheme("https", socketFactory, port);
			httpclient.getConnectionManager().getSchemeRegistry()
					.register(https);
		} catch (Exception e) {
			logger.error(e, "解密异常！");
		}
	}

	/**
	 * 执行http发送请求方法
	 * 
	 * @param action
	 * @param data
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	public static Object doSendData(String action, Object data)
			throws ClientProtocolException, IOException {
		StringBuffer url = new StringBuffer();
		url.append(SystemToolkit.getSysConfig("system.server.https")).append(
				"/");
		url.append(SystemToolkit.getSysConfig("system.server.context")).append(
				action);
		if (!"/VerifyCode".equals(action)) {
			url.append(suffix);
		}
		HttpPost post = new HttpPost(url.toString());
		long begin = System.currentTimeMillis();
		long sendByte = 0;
		long receiveByte = 0;
		Object result = null;
		try {
			if (CommonUtil.isEmpty(client)) {
				client = new DefaultHttpClient();
				// If the port setting is missing or non-numeric, parseInt throws
				// NumberFormatException, which is outside the IOException handling.
				enableSSL(client, Integer.parseInt(SystemToolkit
						.getSysConfig("system.server.https.port")));
				ProxyUtil.initProxy(client);
			}
			// Buffering serializes the object up front, so getContentLength gives the real upload
			// size.
			SerializableEntity requestEntity = new SerializableEntity(
					(Serializable) data, true);
			requestEntity.setContentType("text/xml;charset=UTF-8");
			requestEntity.setContentEncoding("UTF-8");
			sendByte = requestEntity.getContentLength();
			post.setEntity(requestEntity);
			HttpResponse response;
			HttpEntity entity;
			// The lock lets only one request at a time run on the static client; reading the
			// status and content happens after the lock is released.
			synchronized (client) {
				response = client.execute(post);
				entity = response.getEntity();
			}
			int statuscode = response.getStatusLine().getStatusCode();
			// Any status other than 200 becomes an IOException, which ClientTransport maps to its
			// transport-exception key.
			if (SUCCESS != statuscode) {
				logger.error("[" + statuscode + "]" + post.getMethod());
				throw new IOException("网络不通.");
			}
			if ("/VerifyCode".equals(action)) {
				result = CommonUtil.readInputStream(entity.getContent());
			} else {
				result = BeanUtil.deserialize(entity.getContent());
			}
			// The logged download size is the length of the result serialized again, not the
			// number of bytes on the wire.
			receiveByte = BeanUtil.serialize((Serializable) result).length;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (post != null) {
				// Aborting in finally releases the connection whether or not the entity was
				// consumed, so the content must be fully read before this point.
				post.abort();
			}
			logger.info(Thread.currentThread().getName() + ":" + url + ":["
					+ (System.currentTimeMillis() - begin) + " ms] 上行:"
					+ sendByte + " Byte 下行:" + receiveByte + " Byte");
		}

		return result;
	}

	/**
	 * Returns null until the first doSendData call has created the client.
	 */
	public static DefaultHttpClient getClient() {
		return client;
	}

}
