/*
 * Static entry point to the process-wide CacheManagerFactory singleton for opening, reaching and
 * closing the application's db4o-backed stores. Each init method fetches the factory again if the
 * field is null, delegates to one initial* call on it and logs how many milliseconds that took.
 * The getters and file-name accessors hand straight through to the factory. Only the system store
 * is guarded against repeat initialisation, through the sysInit flag that both closeCacheServer
 * overloads clear, while defragDBFile works on a file path by itself through db4o's Defragment
 * API.
 */
package com.sf.framework.util.db;

import com.db4o.ObjectContainer;
import com.db4o.defragment.Defragment;
import com.db4o.defragment.DefragmentConfig;
import com.sf.framework.dbcache.BaseCacheManager;
import com.sf.framework.dbcache.CacheManagerFactory;
import com.sf.framework.dbcache.ICacheManager;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.cachemanager.BaseTaskCacheManager;

import java.io.File;
import java.util.Properties;

public final class DBUtil {

	public static enum CacheType {
		system, app
	};

	public static final String SYSTEM_CONFIG  = "__system.config__";

	/**
	 * Taken once at class load; the init methods re-fetch it when null, but the getters and
	 * accessors use it without that check, so they rely on it already being set.
	 */
	private static CacheManagerFactory cacheManagerFactory = CacheManagerFactory.getSinglonInstance();

	public static final String BACKUP_SUFFIX = ".bak";

	public static final String BAD_SUFFIX = ".bad";

	/**
	 * Set only after initialSysServer returns normally, so a failed system init leaves it false
	 * and the next call tries again; cleared by either closeCacheServer overload.
	 */
	private static boolean sysInit = false;

	public static void initSysCacheManager(Properties config) throws Exception{
		// A repeat call returns here without reading config, so new settings take effect only
		// after closeCacheServer has reset the flag.
		if(sysInit){
			return;
		}
		// Wall-clock start for the elapsed-milliseconds log line; the same pattern repeats in
		// every init method.
		long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
		cacheManagerFactory.initialSysServer(config);
		// Logged only on success: an exception from the factory propagates before this line and
		// skips the timing log and the flag update.
		LoggerFactory.getLogger(DBUtil.class).info("System DB init times(ms):" + (System.currentTimeMillis() - curTime));
		sysInit = true;
	}

	/**
	 * No guard flag here or in the other init methods, so each call asks the factory to initialise
	 * the user container again for the given userid.
	 */
	public static void initUserCacheManager(String userid) throws Exception{
		long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
		cacheManagerFactory.initialUserContainer(userid);
		LoggerFactory.getLogger(DBUtil.class).info("User DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}
	/**
	 * 
	 * 方法描述：初始化区域数据库
	 *
	 */
	public static void initArearCacheManager() throws Exception{
		long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
		cacheManagerFactory.initialAreaServer();
		LoggerFactory.getLogger(DBUtil.class).info("Area DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}
	/**
	 * 
	 * 方法描述：初始化批量数据库
	 *
	 */
	public static void initFotileBatchCacheManager() throws Exception{
		long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
		cacheManagerFactory.initialFotileBatchServer();
		LoggerFactory.getLogger(DBUtil.class).info("FotileBatc DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}
	
	/**
	 * 
	 * 方法描述：初始化离线信息数据库
	 *
	 */
	public static void initOfflinePushCacheManager(Properties config) throws Exception{
		long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
		cacheManagerFactory.initialOfflinePushServer(config);
		LoggerFactory.getLogger(DBUtil.class).info("offlinePush DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}
	
    public static void initIBSOrderCacheManager(Properties config) throws Exception {
        long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
	cacheManagerFactory.initialIBSOrderServer(config);
	LoggerFactory.getLogger(DBUtil.class).info("ibsOrder DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}
    
    public static void initIBSOrderConfirmedCacheManager(Properties config) throws Exception {
        long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
	cacheManagerFactory.initialIBSOrderConfirmedServer(config);
	LoggerFactory.getLogger(DBUtil.class).info("ibsOrderConfirmed DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}
    
    public static void initIBSOrderDoubleCheckCacheManager(Properties config) throws Exception {
        long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
	cacheManagerFactory.initialIBSOrderDoubleCheckServer(config);
	LoggerFactory.getLogger(DBUtil.class).info("ibsOrderDoubleCheck DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}
    
    public static void initialDoubleCheckCacheManager(Properties config) throws Exception {
        long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
		cacheManagerFactory.initialDoubleCheckServer(config);
		LoggerFactory.getLogger(DBUtil.class).info("doubleCheck DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}
 
    /** 无差别工单 */
	public static void initSwitchExcelCacheManager() throws Exception{
		long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null){
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
		cacheManagerFactory.initialSwitchExcelServer();
		LoggerFactory.getLogger(DBUtil.class).info("SwitchExcel DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}

    public static void initOrderDownloadManager() throws Exception
	{
		long curTime = System.currentTimeMillis();
		if (cacheManagerFactory == null)
		{
			cacheManagerFactory = CacheManagerFactory.getSinglonInstance();
		}
		cacheManagerFactory.initialOrderDownloadContainer();
		LoggerFactory.getLogger(DBUtil.class).info("OrderDownload DB init times(ms):" + (System.currentTimeMillis() - curTime));
	}
    /**
     * Like the other getters it adds no checks of its own; what comes back before the matching
     * init call is up to the factory.
     */
    public static final ICacheManager getUserCacheManager(){
		return cacheManagerFactory.getUserCacheManager();
	}
	
	/**
	 * Goes through the factory's static getAppContainer rather than the singleton field, so it
	 * does not depend on the cacheManagerFactory field.
	 */
	public static final ObjectContainer getAppServer(){
		return CacheManagerFactory.getAppContainer();
	}

	/**
	 * Compacts a db4o file in place. A missing file returns before the end log line, and any
	 * exception is logged and swallowed, so callers get no signal of failure either way.
	 */
	public static final void defragDBFile(String filePath) {
		LoggerFactory.getLogger(DBUtil.class).info("defragDBFile:" + filePath + " begin");
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return;
			}
			DefragmentConfig config = new DefragmentConfig(filePath);
			// Lets db4o delete an existing backup file before defragmenting rather than stopping
			// because one is already there.
			config.forceBackupDelete(true);
			Defragment.defrag(config);
		} catch (Exception ex) {
			LoggerFactory.getLogger(DBUtil.class).error(ex, "defragDBFile:" + filePath + " err");
		}
		LoggerFactory.getLogger(DBUtil.class).info("defragDBFile:" + filePath + " end");
	}
	/**
	 * 
	 * 方法描述：取区域信息数据库
	 *
	 */
	public static final ICacheManager getAreaCacheManager(){
		return cacheManagerFactory.getAreaCacheManager();
	}

  
	public static final BaseTaskCacheManager getOfflienPushCacheManager(){
		return cacheManagerFactory.getOfflienPushCacheManager();
	}
  	
    public static final BaseTaskCacheManager getIBSOrderCacheManager(){
        return cacheManagerFactory.getIBSOrderCacheManager();
    }

    public static final BaseTaskCacheManager getIBSOrderConfirmedCacheManager() {
        return cacheManagerFactory.getIBSOrderConfirmedCacheManager();
    }
    
	public static final BaseTaskCacheManager getIBSOrdeDoubleCheckCacheManager() {
		return cacheManagerFactory.getIBSOrderDoubleCheckCacheManager();
	}
	
	
	public static final BaseTaskCacheManager getDoubleCheckCacheManager() {
		return cacheManagerFactory.getDoubleCheckCacheManager();
	}
	
	/**无差别工单*/
	public static final BaseCacheManager getSwitchExcelCacheManager(){
		return cacheManagerFactory.getSwitchExcelCacheManager();
	}
	
	public static final String getUserCacheFile(){
		return cacheManagerFactory.getUserCacheFile();
	}
	
    public static final String getSysCacheFile() {
        return cacheManagerFactory.getSysCacheFile();
    }
    
    public String getOfflienPushFile(){  
        return cacheManagerFactory.getOfflienPushFile();  
    }
    /**无差别工单*/
    public static final String getSwitchExcelFile() {
        return cacheManagerFactory.getSwitchExcelFile();
    }
	
	public static final ICacheManager getSysCacheManager(){
		return cacheManagerFactory.getSysCacheManager();
	}
	
	public static final ICacheManager getOrderDownloadManager()
	{
		return cacheManagerFactory.getOrderDownloadManager();
	}
	/**
	 * 
	 * 方法描述：获取批量下载数据库
	 *
	 */
	public static final ICacheManager getFotileBatchDownloadManager()
	{
		return cacheManagerFactory.getFotileBatchDownloadManager();
	}
	
	/**
	 * Behaves like closeCacheServer(1), and clears sysInit even when the factory is null so system
	 * init can run again.
	 */
	public static final void closeCacheServer(){
		if (cacheManagerFactory != null){
			cacheManagerFactory.destroyCacheServer(1);
		}
		sysInit = false;
	}

    /**
     * The type is passed to the factory unchanged, yet sysInit is cleared for every type, so the
     * next initSysCacheManager call runs initialSysServer again.
     */
    public static final void closeCacheServer(int type) {
        if (cacheManagerFactory != null) {
            cacheManagerFactory.destroyCacheServer(type);
        }
        sysInit = false;
    }
    
}
