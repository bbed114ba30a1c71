/*
 * Holds one process-wide db4o container for the local cache, plus a CacheManager built on it.
 * initialDBPushServer resolves the file to "<user.dir>/data/<fileName>.yap", creates the
 * directory, and opens the container through CacheServerFactory only once. getDBCacheManager wraps
 * whatever container is held when it is first called, so initialization must come first.
 */
package com.sf.framework.dbcache;

import com.db4o.ObjectContainer;

import java.io.File;
import java.util.Properties;

/**
 * <p>
 * Title: CreateCacheDBObject
 * </p>
 *
 */
public class CreateCacheDBObject {

    /**
     * Set again by every initialDBPushServer call, even after the container is open.
     */
    private String dbCacheFile; // 保存本地缓存数据文件名

    private ObjectContainer dbContainer; // 本地缓存对象

    private CacheManager dbCacheManager = null;

    /**
     * Constructor
     */
    private CreateCacheDBObject() {
    }

    /**
     * SingletonContainer(容纳类)
     */
    private static class SingletonContainer {
        /**
         * Created on the first getInstance call; JVM class initialization makes this thread-safe.
         */
        private static CreateCacheDBObject instance = new CreateCacheDBObject();

    }

    /**
     * getInstance(获取实例)
     * @return CreateCacheDBObject 本地缓存管理实例
     */
    public static CreateCacheDBObject getInstance() {
        return SingletonContainer.instance;
    }

    /**
     * initialDBPushServer 初始化本地缓存管理器
     * @param fileName 本地缓存文件名
     * @throws Exception exception through
     */
    public void initialDBPushServer(final String fileName) throws Exception {
        final StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");

        builder.append(fileName);
        builder.append(".yap");
        // For fileName "orders", this becomes "<user.dir>/data/orders.yap".
        this.dbCacheFile = builder.toString();

        final File file = new File(this.dbCacheFile);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Only the first call opens a container; later calls with another name change dbCacheFile
        // but keep the first container.
        if (this.dbContainer == null) {
            // Passing null means no per-class indexes beyond the shared db4o settings.
            this.dbContainer = CacheServerFactory.getGenericObjectServer(null, this.dbCacheFile);
        }
    }

    /**
     * initialDBPushServer 初始化本地缓存管理器
     * @param clszzList Properties
     * @param fileName String 本地缓存文件名
     * @throws Exception exception through
     */
    public void initialDBPushServer(final Properties clszzList, final String fileName)
            throws Exception {
        final StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");

        builder.append(fileName);
        builder.append(".yap");
        this.dbCacheFile = builder.toString();

        final File file = new File(this.dbCacheFile);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (this.dbContainer == null) {
            this.dbContainer = CacheServerFactory.getGenericObjectServer(clszzList,
                this.dbCacheFile);
        }
    }

    /**
     * getDBCacheManager 获取PushServer管理 返回：CacheManager:数据缓存管理器
     * @return CacheManager 数据管理器
     */
    public CacheManager getDBCacheManager() {

        // Created once, and kept from then on; if this runs before initialization, the manager
        // keeps the null container.
        if (this.dbCacheManager == null) {
            this.dbCacheManager = new CacheManager(this.dbContainer, null);
        }
        return this.dbCacheManager;
    }

    /**
     * getDBCacheFile(获取本地缓存文件名)
     * @return 文件名
     */
    public String getDBCacheFile() {
        return this.dbCacheFile;
    }

}
