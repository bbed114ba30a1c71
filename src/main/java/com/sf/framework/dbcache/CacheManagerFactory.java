/*
 * Opens one db4o ObjectContainer for each local cache file under the working directory's data
 * folder, and hands out managers bound to those containers that are built on first use. Each
 * initial method builds its file path, creates the parent folder, and opens its static container
 * only while that container is still null, so repeat calls keep the first container opened. The
 * matching getter wraps the container on first call and keeps that manager. A getter called before
 * its initial method therefore caches a manager around a null container. reOpenSysContainer and
 * destroyCacheServer release managers and close containers, nulling both so a later initial call
 * and getter start fresh.
 */
package com.sf.framework.dbcache;

import com.db4o.ObjectContainer;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.cachemanager.BaseTaskCacheManager;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.file.FileUtil;

import java.io.File;
import java.util.Properties;

public final class CacheManagerFactory
{
    /**
     * Set on the first getSinglonInstance call. The containers are static fields, so they are
     * shared regardless of which instance opened them.
     */
    private static CacheManagerFactory instance;
    private String sysCacheFile;
    private String userCacheFile;
    /**
     * Public static containers outlive the factory object. In this class, only destroyCacheServer
     * and reOpenSysContainer close them and set them back to null.
     */
    public static ObjectContainer userContainer;
    public static ObjectContainer sysContainer;
    /**
     * Package-private managers, each created by its getter on first call and cleared only when it
     * is released.
     */
    CacheManager userCacheManager = null;
    CacheManager sysCacheManager = null;
    /**
     * Configuration remembered by initialSysServer so that reOpenSysContainer can reopen the
     * system store with the same settings.
     */
    private Properties propCache;
    
    
    
    private String areaCacheFile;
    private String fotileBatchCacheFile;
    public static ObjectContainer areaContainer;
    public static ObjectContainer fotileBatchContainer;
    CacheManager cacheManager_area = null;
    
    
    private String offlinePushFile;
    public static ObjectContainer offlinePushContainer;
    BaseTaskCacheManager cacheManager_offlinePush = null;
    
    private String ibsOrderFile;
    public static ObjectContainer ibsOrderContainer;
    BaseTaskCacheManager cacheManager_ibsOrder = null;
    
    private String ibsOrderConfirmedFile;
	public static ObjectContainer ibsOrderConfirmedContainer;
	BaseTaskCacheManager cacheManager_ibsOrderConfirmed = null;
    
	private String ibsOrderDoubleCheckFile;
	public static ObjectContainer ibsOrderDoubleCheckContainer;
	BaseTaskCacheManager cacheManager_ibsOrderDoubleCheck = null;
	
	private String doubleCheckFile;
	public static ObjectContainer doubleCheckContainer;
	BaseTaskCacheManager cacheManager_doubleCheck = null;
	
    private String switchExcelCacheFile;
    private String orderDownloadFile;
    public static ObjectContainer switchExcelContainer;
    public static ObjectContainer orderDownloadContainer;
    
    
    /**
     * These three use BaseCacheManager rather than CacheManager or BaseTaskCacheManager, but
     * follow the same create-on-first-get pattern.
     */
    BaseCacheManager cacheManager_switchExcel = null;
    BaseCacheManager cacheManager_orderDownload = null;
    BaseCacheManager cacheManager_FotileBatchDownload = null;
    
    
    
    private Logger  logger = LoggerFactory.getLogger(getClass());


    /**
     * Private, so the only way to get an instance is through getSinglonInstance.
     */
    private CacheManagerFactory()
    {


    }


    public static CacheManagerFactory getSinglonInstance()
    {
        // The object is built on the first call, and every later call returns that same object.
        if (instance == null)
        {
            instance = new CacheManagerFactory();
        }
        return instance;
    }


    /**
     * 初始化用户缓存索引数据库
     * @param userid 当前用户编号
     * @throws Exception
     */
    public void initialUserContainer(String userid) throws Exception
    {
        // A null id leaves userCacheFile and userContainer as they were. getUserCacheManager then
        // wraps whatever container is already set, which may be null.
        if (userid == null)
        {
            return ;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        // For example, id "12345" gives <user.dir>/data/sf12345.yap. Id "SF9" already starts with
        // the prefix (the check ignores case) and gives <user.dir>/data/SF9.yap.
        if( ! userid.toLowerCase().startsWith("sf"))
            builder.append("sf");
        builder.append(userid).append(".yap");
        this.userCacheFile = builder.toString();
        File testFile = new File(userCacheFile);
        // The data folder is created so the container can create its file there. The boolean
        // result of mkdirs is not checked.
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        // Once a user container is open, it is kept even if a different id is passed later. Only
        // userCacheFile changes in that case, so getUserCacheFile can return a path other than the
        // open file.
        if (userContainer == null)
        {
            // The user file is opened with null configuration, while the system file receives the
            // caller's Properties.
            userContainer = CacheServerFactory.getGenericObjectServer(
                    null, userCacheFile);
        }
    }


    /**
     * 初始化系统缓存数据库
     * @param config 数据库缓存配置
     * @throws Exception
     */
    public void initialSysServer(Properties config) throws Exception
    {
        // A fixed file name, so every run shares one system cache file.
        String dbFilePath = System.getProperty("user.dir")
                + "/data/systemcachefile.yap";
        this.sysCacheFile = dbFilePath;
        File testFile = new File(dbFilePath);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (sysContainer == null)
        {
            sysContainer = CacheServerFactory.getGenericObjectServer(
                    config, dbFilePath);
        }
        // Saved after the open check, so it is overwritten even when the container was already
        // open and the new config had no effect on it.
        propCache = config;
    }

    /**
     * 初始化区划信息数据库
     * @throws Exception
     */
    public void initialAreaServer() throws Exception
    {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        // A fixed file name opened with null configuration. This is the same open-once pattern as
        // the user file, but without a per-user part.
        builder.append("sfarea").append(".yap");
        this.areaCacheFile = builder.toString();
        File testFile = new File(areaCacheFile);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (areaContainer == null)
        {
            areaContainer = CacheServerFactory.getGenericObjectServer(
                    null, areaCacheFile);
        }
    }
    
    /**
     * 初始化批量安装下载信息数据库
     * @throws Exception
     */
    public void initialFotileBatchServer() throws Exception
    {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        // Batch-install download store: a fixed file name, null configuration, and opened only
        // while its container is null.
        builder.append("fotileBatch").append(".yap");
        this.fotileBatchCacheFile = builder.toString();
        File testFile = new File(fotileBatchCacheFile);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (fotileBatchContainer == null)
        {
        	fotileBatchContainer = CacheServerFactory.getGenericObjectServer(
                    null, fotileBatchCacheFile);
        }
    }

    
    /**
     * 初始化离线推送数据库
     * @param config 数据库缓存配置
     * @throws Exception
     */
    public void initialOfflinePushServer(Properties config) throws Exception
    {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        // Opened with the caller's config. Unlike most stores here, destroyCacheServer closes this
        // container only when it is called with type 1.
        builder.append("offlinePush").append(".yap");
        this.offlinePushFile = builder.toString();
        File testFile = new File(offlinePushFile);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (offlinePushContainer == null)
        {
            offlinePushContainer = CacheServerFactory.getGenericObjectServer(
                    config, offlinePushFile);
        }
    }
    
    /**
     * 初始化派速业务-下单信息数据库
     * @param config 数据库缓存配置
     * @throws Exception
     */
    public void initialIBSOrderServer(Properties config) throws Exception
    {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        // Same open-once pattern as the offline push store, using the caller's config.
        builder.append("ibsOrder").append(".yap");
        this.ibsOrderFile = builder.toString();
        File testFile = new File(ibsOrderFile);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (ibsOrderContainer == null)
        {
            ibsOrderContainer = CacheServerFactory.getGenericObjectServer(
                    config, ibsOrderFile);
        }
    }
    
    /**
     * 初始化外部业务-下单信息数据库
     * @param config 数据库缓存配置
     * @throws Exception
     */
    public void initialIBSOrderConfirmedServer(Properties config) throws Exception
    {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        builder.append("ibsOrderConfirmed").append(".yap");
        this.ibsOrderConfirmedFile = builder.toString();
        File testFile = new File(ibsOrderConfirmedFile);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (ibsOrderConfirmedContainer == null)
        {
            ibsOrderConfirmedContainer = CacheServerFactory.getGenericObjectServer(
                    config, ibsOrderConfirmedFile);
        }
    }
    
    /**
     * 初始化外部业务的单据数据库
     * @param config 数据库缓存配置
     * @throws Exception
     */
    public void initialIBSOrderDoubleCheckServer(Properties config) throws Exception
    {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        // This name differs from the double-check file below by its ibsOrder- prefix, so the two
        // stores always use separate files.
        builder.append("ibsOrder-double-check").append(".yap");
        this.ibsOrderDoubleCheckFile = builder.toString();
        File testFile = new File(ibsOrderDoubleCheckFile);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (ibsOrderDoubleCheckContainer == null)
        {
        	ibsOrderDoubleCheckContainer = CacheServerFactory.getGenericObjectServer(
                    config, ibsOrderDoubleCheckFile);
        }
    }
    
    
    /**
     * 初始化复核离线数据库
     * @param config 数据库缓存配置
     * @throws Exception
     */
    public void initialDoubleCheckServer(Properties config) throws Exception
    {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        // Same open-once pattern, using the caller's config.
        builder.append("double-check").append(".yap");
        this.doubleCheckFile = builder.toString();
        File testFile = new File(doubleCheckFile);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (null == doubleCheckContainer)
        {
            doubleCheckContainer = CacheServerFactory.getGenericObjectServer(
                    config, doubleCheckFile);
        }
    }
    
    
    /**
     * 初始化模板转换数据库
     * @throws Exception
     */
    public void initialSwitchExcelServer() throws Exception
    {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        // Opened with null configuration, like the area and batch stores.
        builder.append("switchExcel").append(".yap");
        this.switchExcelCacheFile = builder.toString();
        File testFile = new File(this.switchExcelCacheFile);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (switchExcelContainer == null)
        {
            switchExcelContainer = CacheServerFactory.getGenericObjectServer(null, this.switchExcelCacheFile);
           
        }
    }
    
    /**
     * 初始化订单下载数据库
     * @throws Exception
     */
    public void initialOrderDownloadContainer() throws Exception
    {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.dir")).append("/data/");
        // The capitalised file name is kept as is. On case-sensitive file systems it does not
        // match any lower-case variant.
        builder.append("OrderDownload").append(".yap");
        this.orderDownloadFile = builder.toString();
        File testFile = new File(this.orderDownloadFile);
        if (!testFile.getParentFile().exists())
        {
            testFile.getParentFile().mkdirs();
        }
        if (orderDownloadContainer == null)
        {
        	orderDownloadContainer = CacheServerFactory.getGenericObjectServer(null, this.orderDownloadFile);
           
        }
    }

    
    /**
     * 获取对应用户缓存数据库的数据库存储操作管理器
     * @return 用户缓存数据库的数据库存储操作管理器
     */
    public CacheManager getUserCacheManager()
    {
        // If initialUserContainer has not run, the manager is built around a null container. It
        // stays cached, even after the container opens, until destroyCacheServer clears it.
        if (userCacheManager == null)
        {
            userCacheManager = new CacheManager(
                    userContainer, null);
        }
        return userCacheManager;
    }


    /**
     * 获取对应系统缓存数据库的数据库存储操作管理器
     * @return 系统缓存数据库的数据库存储操作管理器
     */
    public CacheManager getSysCacheManager()
    {
        // reOpenSysContainer clears this field with sysContainer, so the next call binds the
        // manager to the reopened container.
        if (sysCacheManager == null)
        {
            sysCacheManager = new CacheManager(
                    sysContainer, null);
        }
        return sysCacheManager;
    }

    /**
     * 获取对应区划信息数据的数据库存储操作管理器
     * @return 区划信息数据的数据库存储操作管理器
     */
    public CacheManager getAreaCacheManager()
    {
        // Same lazy binding as the user manager. Call initialAreaServer first, or the cached
        // manager wraps null.
        if (cacheManager_area == null)
        {
        	cacheManager_area = new CacheManager(
        			areaContainer, null);
        }
        return cacheManager_area;
    }
    
    
    /**
     * 获取离线推送数据库的操作管理器
     * @return 离线推送数据库的操作管理器
     */
    public BaseTaskCacheManager getOfflienPushCacheManager(){
    	if(cacheManager_offlinePush == null){
    		// Every manager built here receives null as its second constructor argument, the same
    		// as the CacheManager instances above.
    		cacheManager_offlinePush = new BaseTaskCacheManager<>(offlinePushContainer, null);
    	}
    	return cacheManager_offlinePush;
    }
    
    /**
     * 获取派速业务下单信息数据库的操作管理器
     * @return 派速业务下单信息数据的操作器
     */
    public BaseTaskCacheManager getIBSOrderCacheManager(){
    	if(cacheManager_ibsOrder == null){
    		// Bound to ibsOrderContainer at first call. The order of calls matters here exactly as
    		// it does for the other getters.
    		cacheManager_ibsOrder = new BaseTaskCacheManager<>(ibsOrderContainer, null);
    	}
    	return cacheManager_ibsOrder;
    }
    
    /**
     * 获取外部业务下单信息数据库的操作管理器
     * @return 外部业务下单信息数据的操作器
     */
    public BaseTaskCacheManager getIBSOrderConfirmedCacheManager(){
    	if(cacheManager_ibsOrderConfirmed == null){
    		cacheManager_ibsOrderConfirmed = new BaseTaskCacheManager<>(ibsOrderConfirmedContainer, null);
    	}
    	return cacheManager_ibsOrderConfirmed;
    }
    
    
    /**
     * 获取外部业务数据库的操作管理器
     * @return 外部业务数据的操作器
     */
    public BaseTaskCacheManager getIBSOrderDoubleCheckCacheManager(){
    	if(cacheManager_ibsOrderDoubleCheck == null){
    		cacheManager_ibsOrderDoubleCheck = new BaseTaskCacheManager<>(ibsOrderDoubleCheckContainer, null);
    	}
    	return cacheManager_ibsOrderDoubleCheck;
    }
    
    
    /**
     * 获取复核离线操作管理器
     * @return
     */
    public BaseTaskCacheManager getDoubleCheckCacheManager() {
    	if (null == cacheManager_doubleCheck) {
    		cacheManager_doubleCheck = new BaseTaskCacheManager<>(doubleCheckContainer, null);
    	}
    	return cacheManager_doubleCheck;
    }
    
    
    /**
     * 获取模板转换数据库操作管理器
     * @return
     */
    public BaseCacheManager getSwitchExcelCacheManager(){
    	if(cacheManager_switchExcel == null){
    		// Built around switchExcelContainer as it stands now. A later initialSwitchExcelServer
    		// call does not rebind an existing manager.
    		cacheManager_switchExcel = new BaseCacheManager<>(switchExcelContainer,null);
    	}
    	return cacheManager_switchExcel;
    }   
    
    /**
     * 获取下载数据库操作管理器
     * @return
     */
    public BaseCacheManager getOrderDownloadManager(){
    	if(cacheManager_orderDownload == null){
    		cacheManager_orderDownload = new BaseCacheManager<>(orderDownloadContainer,null);
    	}
    	return cacheManager_orderDownload;
    }
    
    /**
     * 获取批量安装下载数据库操作管理器
     * @return
     */
    public BaseCacheManager getFotileBatchDownloadManager(){
    	if(cacheManager_FotileBatchDownload == null){
    		// Wraps the batch-install container. destroyCacheServer releases this manager near the
    		// end of its run.
    		cacheManager_FotileBatchDownload = new BaseCacheManager<>(fotileBatchContainer,null);
    	}
    	return cacheManager_FotileBatchDownload;
    }



    /**
     * 获取用户缓存文件的文件路径
     * @return 用户缓存文件的文件路径
     */
    public String getUserCacheFile()
    {
        // Null until initialUserContainer runs with a non-null id.
        return userCacheFile;
    }


    /**
     * 获取系统缓存文件的文件路径
     * @return 系统缓存文件的文件路径
     */
    public String getSysCacheFile()
    {
        // Non-null only after initialSysServer has run. reOpenSysContainer uses this to decide
        // whether to reopen the store.
        return sysCacheFile;
    }

    /**
     * 获取区划信息数据库文件的文件路径
     * @return 区划信息数据库文件的文件路径
     */
    public String getAreaCacheFile()
    {
        return areaCacheFile;
    }
    
    /**
     * 获取离线推送数据缓存文件的文件路径
     * @return
     */
    public String getOfflienPushFile(){
    	return this.offlinePushFile;
    }
    
    /**
     * 获取模板数据库文件路径
     */
    public String getSwitchExcelFile(){
    	return this.switchExcelCacheFile;
    }
    
    
    /**
     * The manager is released and the container closed, then the field is cleared, because
     * initialSysServer only opens while it is null. If initialSysServer was never called,
     * sysContainer stays null.
     */
    public void reOpenSysContainer() throws Exception{
        // The manager is released first, while its container is still open, and then the container
        // is closed.
        if (sysCacheManager != null)
        {
            sysCacheManager.release();
            sysCacheManager = null;
        }
        if (sysContainer != null)
        {
            sysContainer.close();
        }
        sysContainer = null;
        if(this.sysCacheFile != null){
            this.initialSysServer(this.propCache);
        }
    }
    
    /**
     * 释放并关闭缓存数据库
     * @param type 0，不关闭派速内部使用离线自动重推机制的缓存索引数据库；1，关闭派速内部使用离线自动重推机制的缓存索引数据库
     */
    public synchronized void destroyCacheServer(int type)
    {
    	
    	// Only type 1 touches the offline push store. Any other value, not only 0, leaves its
    	// manager and container open.
    	if(1==type){
			if (this.cacheManager_offlinePush != null)
			{
				// If release throws, the error is logged and the field keeps the old manager, so
				// the getter will not build a new one. The container is still closed below.
				try
				{
					cacheManager_offlinePush.release();
					cacheManager_offlinePush = null;
				}
				catch (Exception e)
				{
					logger.error(e);
				}
			}
			if (offlinePushContainer != null)
			{
				offlinePushContainer.close();
				offlinePushContainer = null;
			}
    	}
    	
        // Each manager release has its own try block, so one failure does not stop the others. The
        // container close calls are not wrapped, so an exception from one of them ends the method
        // early.
        if (userCacheManager != null)
        {
            try
            {
                userCacheManager.release();
                userCacheManager = null;
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }

        if (sysCacheManager != null)
        {
            try
            {
                sysCacheManager.release();
                sysCacheManager = null;
            }
            catch (Exception e)
            {
               logger.error(e);
            }
        }

        if (cacheManager_area != null)
        {
            try
            {
                cacheManager_area.release();
                cacheManager_area = null;
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }
        if (cacheManager_switchExcel != null)
        {
            try
            {
                cacheManager_switchExcel.release();
                cacheManager_switchExcel = null;
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }
        if (cacheManager_orderDownload != null)
        {
            try
            {
            	cacheManager_orderDownload.release();
            	cacheManager_orderDownload = null;
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }
        if (cacheManager_orderDownload != null)
        {
            try
            {
            	cacheManager_orderDownload.release();
            	cacheManager_orderDownload = null;
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }

        // Containers are closed only after the managers above have been released, and each
        // container is set to null so its initial method can reopen it.
        if (userContainer != null)
        {
            userContainer.close();
            userContainer = null;

        }
        if (sysContainer != null)
        {
            sysContainer.close();
            sysContainer = null;

        }

        if (areaContainer != null)
        {
            areaContainer.close();
            areaContainer = null;
        }
        
        if(switchExcelContainer != null)
        {
			switchExcelContainer.close();
			switchExcelContainer = null;
        }
        if(orderDownloadContainer != null)
        {
        	orderDownloadContainer.close();
        	orderDownloadContainer = null;
        }
        
        // The remaining stores are handled in pairs: release the manager, then close the container
        // and set it to null.
        if (this.cacheManager_doubleCheck != null)
        {
	        try
	        {
	            cacheManager_doubleCheck.release();
	            cacheManager_doubleCheck = null;
	        }
	        catch (Exception e)
	        {
	            logger.error(e);
	        }
	    }
        if (doubleCheckContainer != null)
        {
        	doubleCheckContainer.close();
        	doubleCheckContainer = null;
        }
		
		
		if (cacheManager_ibsOrder != null)
		{
			try
			{
				cacheManager_ibsOrder.release();
				cacheManager_ibsOrder = null;
			}
			catch (Exception e)
			{
				logger.error(e);
			}
		}
		if (ibsOrderContainer != null)
		{
			ibsOrderContainer.close();
			ibsOrderContainer = null;
		}
        
        if (cacheManager_ibsOrderConfirmed != null)
		{
			try
			{
				cacheManager_ibsOrderConfirmed.release();
				cacheManager_ibsOrderConfirmed = null;
			}
			catch (Exception e)
			{
				logger.error(e);
			}
		}
		if (ibsOrderConfirmedContainer != null)
		{
			ibsOrderConfirmedContainer.close();
			ibsOrderConfirmedContainer = null;
		}
        
        if (cacheManager_ibsOrderDoubleCheck != null)
		{
			try
			{
				cacheManager_ibsOrderDoubleCheck.release();
				cacheManager_ibsOrderDoubleCheck = null;
			}
			catch (Exception e)
			{
				logger.error(e);
			}
		}
        if (ibsOrderDoubleCheckContainer != null)
		{
			ibsOrderDoubleCheckContainer.close();
			ibsOrderDoubleCheckContainer = null;
		}
        
        
        // The batch-install pair is handled last. A failed release here still lets its container
        // close.
        if (cacheManager_FotileBatchDownload != null)
        {
        	try
        	{
        		cacheManager_FotileBatchDownload.release();
        		cacheManager_FotileBatchDownload = null;
        	}
        	catch (Exception e)
        	{
        		logger.error(e);
        	}
        }
        if (fotileBatchContainer != null)
		{
        	fotileBatchContainer.close();
        	fotileBatchContainer = null;
		}
        
    }
    
    

    /**
     * 释放并关闭全部缓存数据库
     */
    public synchronized void destroyCacheServer()
    {
        // Passes 1, so the offline push store is closed along with all the others.
        this.destroyCacheServer(1);
    }


    /**
     * Runs the full shutdown if the garbage collector reclaims this object. The static instance
     * field keeps the singleton reachable, so this does not happen while the class stays loaded.
     */
    @Override
    public void finalize()
    {
        try
        {
            destroyCacheServer();
        }
        catch (Exception e)
        {
           logger.error(e);
        }
    }
    
    /**
     * Returns the user container itself, not a separate store. The result is null before
     * initialUserContainer has run or after destroyCacheServer.
     */
    public static ObjectContainer getAppContainer()
    {
    	return userContainer;
    }

    
    /**
     * 压缩模板转换数据库文件
     * @param filePath 文件路径
     * @param max 压缩阈值
     */
    @SuppressWarnings("unused")
	private void compressDBFile(String filePath, Integer max)
    {
    	try
    	{
    		File switchFile = new File(filePath);
    		if((switchFile != null) && (switchFile.exists()))
    		{
    			// The size is turned into text, and only text containing M is checked. For
    			// example, "12.5M" splits to 12.5: with max 10 the file is defragmented, and with
    			// max 20 it is left alone.
    			long fileSizeLong = FileUtil.getFileSizes(switchFile);
    			String formetFileSize = FileUtil.FormetFileSize(fileSizeLong); 
    			if(formetFileSize.contains("M"))          // 现在只计算M以上的
    			{   
    				String[] doubleFileSizeArr = formetFileSize.split("M");
    				String doubleFileSize = doubleFileSizeArr[0];
    				Double fileSize = Double.parseDouble(doubleFileSize);
    				// A null max turns compaction off completely.
    				if((max != null) && fileSize > max.intValue())
    				{
    					DBUtil.defragDBFile(switchFile.getPath());
    				}
    			}
    		}
    	}catch(Exception e){
    		logger.error(e, "压缩模板转换的db数据库文件大小出现异常");
    	}
    }

}
