/*
 * Static entry points that send a serializable payload to the server, either blocking the caller
 * or on a new thread that reports back to an ITransportHandle. Each call gets a fresh
 * HttpTransporter from HttpTransporterFactory, and the class-wide timeout settings are applied to
 * it. A null payload is replaced by an empty string, and a returned Exception object is rethrown.
 * URL and IO failures are rewritten as Exceptions whose message is a key string.
 * createHttpTransporter does not initialise the factory, so HttpTransporterFactory.init or
 * getClient must have run before any send.
 */
package com.sf.framework.core.transport;

import com.sf.framework.core.transport.impl.HttpPost4Https;
import com.sf.framework.core.transport.impl.HttpTransporter;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.system.SystemToolkit;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;

public class ClientTransport {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Read by every later getTransporter call; the default applies a 30 000 ms connect and socket
	 * timeout.
	 */
	private static boolean applySocketTimeout = true;
	private static int socketTimeout = 30 * 1000;

	/**
	 * Shuts down the factory client's connection manager; a new init is needed before further
	 * sends.
	 */
	public synchronized static void destroy() {
		HttpTransporterFactory.close();
	}

	public static HttpTransporter getTransporter() {
		HttpTransporter transporter = HttpTransporterFactory.createHttpTransporter();
		// The transporter writes the timeout into its client's params, which for factory
		// transporters is the one shared client, so the setting is re-applied to that client on
		// every call.
		transporter.setHttpClientSocketOuttime(socketTimeout, applySocketTimeout);
		return transporter;
	}

	/**
	 * 发送Data
	 * 
	 * @param action
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static Object sendData(String action, Serializable data) throws Exception {
		HttpTransporter httpTransporter = getTransporter();
		return sendData(httpTransporter, action, data);
	}

	public static Object multiSendData(String action, Serializable data) throws Exception {
		HttpTransporter httpTransporter = getTransporter();
		return multiSendData(httpTransporter, action, data);
	}

	/**
	 * Goes through doMutiSendData, which uses the transporter's own pooled connection manager
	 * instead of the shared client's lock.
	 */
	public static Object multiSendData(HttpTransporter httpTransporter, String action, Serializable data) throws Exception {
		// Replacing null keeps the request entity non-null, since the transporter serializes
		// whatever it receives.
		if (data == null) {
			data = "";
		}
		try {
			Object retObj = httpTransporter.doMutiSendData(action, data);
			// The server may answer with a serialized Exception; throwing it lets callers treat it
			// as a failure.
			if (retObj instanceof Exception) {
				throw (Exception) retObj;
			}
			return retObj;
		} catch (MalformedURLException ex) {
			throw new Exception("framework.network.invalidaddress");
		} catch (IOException ex) {
			throw new Exception("framework.network.transexception");
		}
	}

	/**
	 * 发送Data通过https
	 * 
	 * @param action
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static Object sendDataByHttps(String action, Serializable data) throws Exception {
		HttpTransporter httpTransporter = getTransporter();
		return sendDataByHttps(httpTransporter, action, data);
	}

	/**
	 * The request goes through HttpPost4Https, which builds its URL from the https settings rather
	 * than from the transporter.
	 */
	private static Object sendDataByHttps(HttpTransporter httpTransporter, String action, Serializable data) throws Exception {
		if (data == null) {
			data = "";
		}
		try {
			Object retObj = HttpPost4Https.doSendData(action, data);
			if (retObj instanceof Exception) {
				throw (Exception) retObj;
			}
			return retObj;
		} catch (MalformedURLException ex) {
			throw new Exception("framework.network.invalidaddress");
		} catch (IOException ex) {
			throw new Exception("framework.network.transexception");
		}
	}

	/**
	 * @param httpTransporter
	 * @param action
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static Object sendData(HttpTransporter httpTransporter, String action, Serializable data) throws Exception {
		if (data == null) {
			data = "";
		}
		try {
			Object retObj = httpTransporter.doSendData(action, data);
			if (retObj instanceof Exception) {
				throw (Exception) retObj;
			}
			return retObj;
		} catch (MalformedURLException ex) {
			throw new Exception("framework.network.invalidaddress");
		} catch (IOException ex) {
			throw new Exception("framework.network.transexception");
		}
	}

	private static String ctxUrl = SystemToolkit.getConfigURL("css.ctx.url", "http://portal.example/css");

	public static void sendDataMulti(final String action, final Serializable data, final ITransportHandle handle) {
		sendDataMulti(action, data, handle, true);
	}

	public static void sendDataMulti(final String action, final Serializable data, final ITransportHandle handle, final boolean notifyUI) {
		sendDataMulti(action, data, handle, notifyUI, false);
	}

	public static void sendDataMulti(final String action, final Serializable data, final ITransportHandle handle, final boolean notifyUI,
			final boolean popException) {
		// Each call starts its own thread. handleData runs on that worker thread, and an exception
		// thrown by handleData itself is also routed to handleExcepiton.
		Thread t = new Thread() {
			@Override
			public void run() {
				HttpTransporter transporter = getTransporter();
				try {
					Object retObj = multiSendData(transporter, action, data);
					if (handle != null) {
						handle.handleData(retObj);
					}
				} catch (Exception ex) {

					// With notifyUI false, failures are silent; popException is passed as the
					// handler's sync flag.
					if (handle != null && notifyUI) {
						handle.handleExcepiton(ex, popException);
					}
				}
			}
		};
		t.start();
	}

	public static void sendDataAnSync(final String action, final Serializable data, final ITransportHandle handle) {
		sendDataAnSync(action, data, handle, true);
	}

	public static void sendDataAnSync(final String action, final Serializable data, final ITransportHandle handle, final boolean notifyUI) {
		sendDataAnSync(action, data, handle, notifyUI, false);
	}

	public static void sendDataAnSync(final String action, final Serializable data, final ITransportHandle handle, final boolean notifyUI,
			final boolean popException) {

		Thread t = new Thread() {
			@Override
			public void run() {
				// The same as sendDataMulti, except that sendData takes the shared client's lock,
				// so these requests run one at a time.
				HttpTransporter transporter = getTransporter();
				try {
					Object retObj = sendData(transporter, action, data);
					if (handle != null) {
						handle.handleData(retObj);
					}
				} catch (Exception ex) {

					if (handle != null && notifyUI) {
						handle.handleExcepiton(ex, popException);
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Example: (60000, true) makes every later transporter set 60 000 ms connect and socket
	 * timeouts. With apply false the value is stored as -1 and later transporters skip the timeout
	 * step, so the client keeps whatever was last set.
	 */
	public static void setHttpClientSocketOuttime(int timeout, boolean apply) {
		if (!apply) {
			applySocketTimeout = false;
			socketTimeout = -1;
			return;
		}
		applySocketTimeout = apply;
		socketTimeout = timeout;
	}

}
