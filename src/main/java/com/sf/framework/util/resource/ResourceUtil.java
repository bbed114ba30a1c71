/*
 * Locates resources as URLs, reads strings from resource bundles with an empty-string fallback,
 * and fetches a remote text file over HTTP. It also looks up localized messages in a common bundle
 * loaded once when the class initializes. Most lookups that fail return a fallback ("", null or
 * the key itself) instead of throwing.
 */
package com.sf.framework.util.resource;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.transport.HttpTransporterFactory;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 资源工具类
 */
public class ResourceUtil {

	private static Logger logger = LoggerFactory.getLogger(ResourceUtil.class);

	public static URL getResourceURL(Class<?> c, String resource) {
		return c.getResource(resource);
	}

	/**
	 * The resource must exist, since Class.getResource returns null when it is not found.
	 */
	public static String getResourceURLString(Class<?> c, String resource) {
		URL r = c.getResource(resource);
		return r.toExternalForm();
	}

	public static URL getURL(String path, String fileName) {
		// A null or blank path means fileName alone; otherwise the trimmed path and the platform
		// separator are prepended, so " conf " and a.txt give conf/a.txt on Unix.
		path = null == path ? "" : path.trim();
		path = "".equals(path) ? "" : path + File.separator;
		String realPath = path + fileName;
		return getURL(realPath);
	}

	public static URL getURL(String realPath) {
		File file = new File(realPath);
		try {
			// File.toURI resolves a relative path against the working directory, so the URL is
			// absolute; a malformed URL is logged and yields null.
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			logger.error(e);
			return null;
		}
	}

	public static String getStr(ResourceBundle r, String key) {
		// A null bundle, a null key and a missing or unreadable key all give "".
		if (null == r || null == key)
			return "";
		try {
			return r.getString(key);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getRemoteResource(String remoteFilePath) {
		BufferedReader reader = null;
		HttpGet httpGet = null;
		try {
			DefaultHttpClient client = HttpTransporterFactory.getClient();
			httpGet = new HttpGet(remoteFilePath);
			HttpResponse httpResponse = client.execute(httpGet);
			StatusLine statusLine = httpResponse.getStatusLine();

			// Any status other than 200 gives "" without reading the body.
			if (statusLine.getStatusCode() != 200) {
				return "";
			}

			InputStream content = httpResponse.getEntity().getContent();

			reader = new BufferedReader(new InputStreamReader(content, "UTF-8"));
			String line = null;
			StringBuilder retValue = new StringBuilder();

			// Reads until readLine returns null and appends each line with "\n", so CRLF endings
			// become "\n" and the last line also ends with "\n"; the final null read appends
			// nothing.
			do {
				line = reader.readLine();
				retValue.append(line == null ? "" : line + "\n");
			} while (line != null);
			httpGet.abort();
			logger.error(retValue.toString());
			return retValue.toString();
		} catch (Exception e) {
			logger.error(e);
		} finally {
			// Releases the connection on every path, also when the status is not 200 or reading
			// fails.
			if (httpGet != null) {
				httpGet.abort();
			}
		}
		// Any exception also returns "" (and is logged), so callers cannot tell failure from an
		// empty file.
		return "";
	}

	/**
	 * 获取国际话信息
	 *
	 * @param key
	 *            key
	 * @return value
	 */
	public static String getMessage(String key) {
		// Without a bundle, or when the key is missing, the key itself is returned so callers
		// still have text to show.
		if (_resourceBundle == null) {
			return key;
		}

		try {
			return _resourceBundle.getString(key);
		} catch (MissingResourceException ex) {
			return key;
		}
	}

	/**
	 * 获取国际话信息
	 *
	 * @param key
	 *            key
	 * @param args
	 *            参数
	 * @return message
	 */
	public static String getMessage(String key, Object... args) {
		if (_resourceBundle == null) {
			return key;
		}

		try {
			// The bundle text is a MessageFormat pattern, so "{0} rows" with 5 gives "5 rows", and
			// single quotes act as escapes.
			String message = _resourceBundle.getString(key);
			return MessageFormat.format(message, args);
		} catch (MissingResourceException ex) {
			return key;
		}
	}

	private static String COMMON_RESOURCE_BASE = "com/sf/common/META-INF/i18n/message";

	/**
	 * Static fields initialize in textual order, so COMMON_RESOURCE_BASE is already set here;
	 * moving this field above it would pass null.
	 */
	private static ResourceBundle _resourceBundle = GlobeResourceProvider.getResourceBundle(COMMON_RESOURCE_BASE);

}
