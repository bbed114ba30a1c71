/*
 * Holds process-wide client state and resource paths. A lazily created singleton carries an
 * encryption key, a general key/value cache and a menu cache, while static helpers build paths
 * under user.dir and resolve resources under /com/sf/<module>/META-INF/ on the class path.
 * getPackageFileNames lists entries of the archive a given class was loaded from.
 */
package com.sf.framework.core.content;

import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SystemContent {

    private static SystemContent sc;
    private String encryptKey;
    /**
     * Hashtable is synchronized and rejects null keys and values with NullPointerException;
     * menuCache below is an unsynchronized HashMap.
     */
    private final Map<Object, Object> cache = new Hashtable<>();
    private final Map<Object, MenuItemModel> menuCache = new HashMap<>();
    private static final Logger logger = LoggerFactory.getLogger(SystemContent.class);
    /**
     * Empty means not yet computed; the first getMediaDir fills it and later calls reuse it.
     */
    private static String mediaDir = "";

    public static String getFXCSS() {
        // getPackageURL returns null when the stylesheet is missing, in which case this throws
        // NullPointerException.
        return getPackageURL("framework", "css/default.css").toExternalForm();
    }

    public static String getExcelPath() {
        // Only builds the path; the directory is not created.
        return System.getProperties().get("user.dir").toString() + "/excel";
    }

    public static URL getFXMLUrl(String fxmlName) {
        return getFXMLUrl("framework", fxmlName);
    }

    public static URL getFXMLUrl(String module, String fxmlName) {
        fxmlName = CommonUtil.toString(fxmlName);
        // "login" becomes "login.fxml" and resolves to /com/sf/framework/META-INF/fxml/login.fxml.
        if (!fxmlName.endsWith(".fxml")) {
            fxmlName += ".fxml";
        }
        return getPackageURL(module, "fxml/" + fxmlName);
    }

    public static URL getPackageURL(String module, String relativeModulePath) {
        // The leading slash makes the path absolute on the class path rather than relative to this
        // class's package; getResource returns null when nothing matches.
        String format = String.format("/com/sf/%s/META-INF/%s", module, relativeModulePath);
        return SystemContent.class.getResource(format);
    }

    public static String getMediaDir() {
        try {
            if (mediaDir.isEmpty()) {
                // Gives user.dir + "/media" plus a trailing separator, so callers can append a
                // file name directly.
                mediaDir = (new File(System.getProperties().get("user.dir").toString() + "/media")).toString()
                        + File.separator;
            }
            return mediaDir;
        } catch (Exception ex) {
            logger.error(ex, "获取 音频文件失败！");
            return "";
        }
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still produce one instance.
     */
    public static synchronized SystemContent getInstance() {
        if (sc == null) {
            sc = new SystemContent();
        }
        return sc;
    }

    /**
     * 加密密钥
     */
    public String getEncryptKey() {
        return this.encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    /**
     * 通过键/值对存放数据设置
     *
     * @param key
     * @param value
     */
    public void putCache(Object key, Object value) {
        this.cache.put(key, value);
    }

    /**
     * 通过key 获取数据缓存
     */
    public Object getCache(Object key) {
        return this.cache.get(key);
    }

    /**
     * 通过key 删除数据缓存
     */
    public void removeCache(Object key) {
        this.cache.remove(key);
    }

    /**
     * 清空内存数据
     */
    public void clearCache() {
        this.cache.clear();
    }

    /**
     * 通过key 获取菜单缓存
     */
    public MenuItemModel getMenuByCache(Object key) {
        return this.menuCache.get(key);
    }

    /**
     * 菜单缓存添加
     *
     * @param key
     * @param menu
     */
    public void putMenuToCache(Object key, MenuItemModel menu) {
        this.menuCache.put(key, menu);
    }

    /**
     * 清空菜单数据
     */
    public void clearMenuCache() {
        this.menuCache.clear();
    }

    /**
     * Opens the code source location as a zip, so it expects the class to come from a jar;
     * startWith is compared with slash-separated entry names, and a null code source gives an
     * empty list.
     */
    public static List<String> getPackageFileNames(Class<?> c, String startWith) throws IOException {
        CodeSource src = c.getProtectionDomain().getCodeSource();
        List<String> list = new ArrayList<>();
        if (src != null) {
            URL jar = src.getLocation();
            try (ZipInputStream zip = new ZipInputStream(jar.openStream())) {
                ZipEntry ze = null;
                while ((ze = zip.getNextEntry()) != null) {
                    String entryName = ze.getName();
                    if (entryName.startsWith(startWith)) {
                        list.add(entryName);
                    }
                }
            }
        }
        return list;
    }
}
