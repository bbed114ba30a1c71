/*
 * Boots the desktop client as one eagerly built singleton and tears it down again. initSystemStepA
 * sets up logging and the logger field, which later steps need. initSystemStepB then resolves the
 * locale, loads resource bundles and scans plugin jars under user.dir/plugins, building one
 * JarClassLoader and plugin instance per jar into jarModelMap. It then initializes HTTP transport
 * and starts each plugin's timer tasks from that map. loginAfterInit opens local caches once the
 * user is known, hasInstanceRunning holds a file lock for single-instance checks, and destory
 * undoes all of this, exiting the JVM when asked.
 */
package com.sf.framework.core.content;

import com.sf.framework.core.model.JarModel;
import com.sf.framework.core.plugin.AbstractPlugin;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.plugin.JarClassLoader;
import com.sf.framework.core.task.AbstractTimerTask;
import com.sf.framework.core.task.ApplicationUpgradeTaskNew;
import com.sf.framework.core.task.TaskManager;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.core.transport.HttpTransporterFactory;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.system.SystemToolkit;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;

/**
 * 系统上下文
 */
public class ApplicationContent {

    /**
     * Null until initSystemStepA runs, so that step must come before any other method here that
     * logs.
     */
    private Logger logger;
    /**
     * Built when the class loads, so getInstance needs no locking and every caller shares one
     * instance; the host, port and context fields below are read from config at that moment.
     */
    private static ApplicationContent _instance = new ApplicationContent();

    /**
     * 国家
     */
    private String local;

    /**
     * 语言
     */
    private String language;

    /**
     * Resolved against user.dir by scanJarFiles.
     */
    private static String APP_LIB = "/plugins";

    /**
     * 锁对象
     */
    private FileLock fileLock = null;

    /**
     * Read once at construction; later config changes are not picked up here.
     */
    public String host = SystemToolkit.getSysConfig("system.server.host");
    public String port = SystemToolkit.getSysConfig("system.server.port");
    public String context = SystemToolkit.getSysConfig("system.server.context");

    /**
     * JAR包与类加载器映射缓存
     */
    private Map<String, JarModel> jarModelMap = new HashMap<>();

    /**
     * 系统关闭事件
     */
    private List<Consumer<ApplicationContent>> closeListeners = new ArrayList<>();

    /**
     * 传输压缩开关
     */
    private boolean transferCompactMode = false;

    /**
     * 登录信息
     */
    private Object loginInfo;

    /**
     * 单例
     *
     * @return
     */
    public static ApplicationContent getInstance() {
        return _instance;
    }

    /**
     * @param local the local to set
     */
    public void setLocal(String local) {
        this.local = local;
    }

    /**
     * @return the local
     */
    public String getLocal() {
        return local;
    }

    /**
     * @return the language
     */
    public String getLanguage() {
        // The default is stored, so this never returns null, even after setLanguage(null).
        if (language == null) {
            language = "zh_CN";
        }
        return language;
    }

    /**
     * @param language the language to set
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * 根据锁机制检测是否有实例运行
     *
     * @return true：已经运行
     */
    public boolean hasInstanceRunning() {
        // The lock stays in fileLock for the life of the process and is released only in
        // destory(true). Once it is held, the file and channel are left open because closing the
        // channel would release the lock; without it they are closed.
        RandomAccessFile accessFile = null;
        FileChannel fileChannel = null;
        try {
            // The lock file lives in the working directory, so clients started from different
            // directories get different locks.
            File temp = new File(System.getProperty("user.dir") + "/.lock");
            File tempFolder = temp.getParentFile();
            if (tempFolder == null || !tempFolder.exists()) {
                tempFolder.mkdir();
            }
            if (temp == null || !temp.exists()) {
                temp.createNewFile();
            }
            accessFile = new RandomAccessFile(temp, "rwd");
            fileChannel = accessFile.getChannel();
            // tryLock returns null without blocking when another process holds the lock; if this
            // JVM already holds it, the OverlappingFileLockException lands in the catch below and
            // also yields true.
            fileLock = fileChannel.tryLock();

            // false means this process now owns the lock, so no other instance is running.
            if (fileLock != null && fileLock.isValid()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error(e);
            // 捕获异常异常，也算拿不到锁，应该不让用户进入
            return true;
        } finally {
            if (accessFile != null && fileLock == null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * 系统初始化
     */
    public void initSystemStepA() {
        long curTime = System.currentTimeMillis();
        // 日志初始化
        LoggerFactory.getInstance().init();
        logger = LoggerFactory.getLogger(getClass());
        logger.info("	 日志初始化时间(ms):" + (System.currentTimeMillis() - curTime));
        curTime = System.currentTimeMillis();
        logger.info("	 系统风格初始化时间(ms):" + (System.currentTimeMillis() - curTime));
    }

    /**
     * Must follow initSystemStepA for the logger; initModule must finish before handshake because
     * initPluginTask walks the jarModelMap that initModule fills.
     */
    public void initSystemStepB() {
        long curTime = System.currentTimeMillis();

        // 系统当前实际语言初始化
        initLocaleLanguage();

        GlobeResourceProvider.initResourceBundle();

        Locale defaultLocale = Locale.getDefault();
        logger.info("default System Language:  " + defaultLocale.getLanguage() + "	" + defaultLocale.getDisplayCountry()
                + "	" + defaultLocale.getCountry() + Locale.US);
        logger.info("  Language:  " + language + "	" + "zh_CN" + "	");

        logger.info("	 Locale init times(ms):" + (System.currentTimeMillis() - curTime));

        curTime = System.currentTimeMillis();
        // 业务模块初始化
        initModule();
        logger.info("	 Module init times(ms):" + (System.currentTimeMillis() - curTime));

        // 握手（传输层、初始化底层任务）
        handshake();
    }

    /**
     * 支持语言处理
     */
    private void initLocaleLanguage() {
        // For "en_US" this sets local to "en" and language to "en_US".
        String[] localeLanguage = getLocaleLanguage();
        local = localeLanguage[0];
        language = localeLanguage[1];
    }

    /**
     * 根据环境获取语言支持
     *
     * @return {national, language}
     */
    public String[] getLocaleLanguage() {
        String specifyLanguage = getLanguage();
        // "en_US" gives {"en", "en_US"}; a value with no '_', such as "en", falls through to
        // {"zh", "zh_CN"}, discarding the set language.
        String[] split = specifyLanguage.split("_");
        if (split.length > 1) {
            return new String[]{split[0], specifyLanguage};
        }
        return new String[]{"zh", "zh_CN"};
    }

    /**
     * 获取默认系统风格
     *
     * @return
     */
    public String getDefaultSkinStyle() {
        return "org.jvnet.substance.skin.OfficeSilver2007Skin";
    }

    /**
     * 初始化业务模块
     */
    private void initModule() {

        // Kept on the JarModel; the plugin loader's parent is the thread context loader instead.
        ClassLoader defaultClassLoader = ApplicationContent.class.getClassLoader();

        Map<String, String> jarFileMap = scanJarFiles();
        Iterator<Map.Entry<String, String>> iter = jarFileMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String jarName = entry.getKey();
            String jarFile = entry.getValue();
            JarModel jarModel = new JarModel(jarName, defaultClassLoader);

            // 线程上下文类加载器作为插件加载器的父
            ClassLoader contentClassLoader = Thread.currentThread().getContextClassLoader();
            // 初始化类加载器（基于Jar包）
            JarClassLoader classLoader = new JarClassLoader(contentClassLoader, jarFile);
            jarModel.setJarClassLoader(classLoader);

            try {
                // The class needs a public no-arg constructor; on any failure the error is logged
                // and the model is still registered with no plugin, which is why initPluginTask
                // skips null plugins.
                AbstractPlugin abstractPlugin = (AbstractPlugin) classLoader.loadClass(jarModel.getClassName())
                        .newInstance();
                abstractPlugin.setJarName(jarName);
                jarModel.setAbstractPlugin(abstractPlugin);
            } catch (Exception e) {
                logger.error(e, "界面初始化失败！");
            }
            // The key is the lowercased plugin name, so getJarModel and getClassLoader must be
            // called with lowercase names.
            jarModelMap.put(jarName, jarModel);
        }
    }

    /**
     * 扫描所有模块jar包
     *
     * @return
     */
    public Map<String, String> scanJarFiles() {
        // 获取Jar包目录路径
        File file = new File(System.getProperty("user.dir") + APP_LIB);
        logger.info("Scanning Jar Lib->" + System.getProperty("user.dir") + APP_LIB);
        // listFiles returns null when the directory is missing, is not a directory or cannot be
        // read, which selects the config fallback below.
        File[] jarFiles = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".jar");
            }
        });
        Map<String, String> jarFileMap = new HashMap<>();
        if (jarFiles != null) {
            for (File jarFile : jarFiles) {
                String name = jarFile.getName();
                logger.info("name->" + name);
                // Jars without this prefix are ignored.
                if (name.startsWith("com.sf.module")) {
                    int index = name.indexOf("-") < 0 ? name.lastIndexOf(".jar") : name.indexOf("-");
                    // "com.sf.module." is 14 characters, so "com.sf.module.order-1.2.jar" gives
                    // "order". The first '-' ends the name, so a plugin name cannot contain '-';
                    // without one, ".jar" ends it ("com.sf.module.order.jar" also gives "order").
                    // Two jars with the same name keep whichever is listed last.
                    String pluginName = name.substring(14, index);// 约定插件名位于第 14 位开始，后面紧跟版本
                    jarFileMap.put(pluginName.toLowerCase(), jarFile.getPath());
                }
            }
        } else {
            // A comma-separated list; entries are lowercased but not trimmed and map to a null
            // path.
            String jarNames = SystemToolkit.getSysConfig("system.jar.names");
            if (jarNames != null) {
                String[] names = jarNames.split(",");
                for (String name : names) {
                    jarFileMap.put(name.toLowerCase(), null);
                }
            }
        }
        return jarFileMap;
    }


    /**
     * 初始化系统核心任务
     */
    private void handshake() {
        // Transport is initialized before any plugin task is started.
        HttpTransporterFactory.init();
        initPluginTask();
    }

    /**
     * initDB reads UserContent's oversea flag, so this has to run after the user is known.
     */
    public void loginAfterInit() {
        initDB();
        init4Offline();
    }

    private void initDB() {
        // One try covers all steps, so the first failure skips every cache manager after it.
        try {
            DBUtil.initSysCacheManager(null);
            DBUtil.initOfflinePushCacheManager(SystemToolkit.getOfflineDBProp());
            DBUtil.initialDoubleCheckCacheManager(SystemToolkit.getOfflineDBProp());
            DBUtil.initFotileBatchCacheManager();
            if (UserContent.getInstance().isOverseaUser()) {
                DBUtil.initIBSOrderCacheManager(null);
                DBUtil.initIBSOrderConfirmedCacheManager(null);
                DBUtil.initIBSOrderDoubleCheckCacheManager(null);
            }
        } catch (Exception e) {
            logger.error(e, "初始化数据库失败");
        }
    }

    /**
     * Has no body, so loginAfterInit ends with initDB.
     */
    private void init4Offline() {

    }

    /**
     * 任务池初始化
     */
    private void initPluginTask() {
        logger.info("start plugin task...");
        Iterator<JarModel> iter = jarModelMap.values().iterator();
        while (iter.hasNext()) {
            JarModel jarModel = iter.next();
            AbstractPlugin plugin = jarModel.getAbstractPlugin();
            // Null when the plugin class failed to load in initModule; such a jar has no tasks to start.
            if (plugin == null) {
                continue;
            }
            // 任务注册
            String[][] pluginTasks = plugin.getPluginTaskImpl();
            // UI预加载
            plugin.cacheUI();
            if (pluginTasks != null) {
                for (String[] pluginTask : pluginTasks) {
                    if (pluginTask.length == 2 && pluginTask[0] != null) {
                        if ("no".equalsIgnoreCase(pluginTask[1]) || "false".equalsIgnoreCase(pluginTask[1])) {
                            // 标记为不启动的任务仅在在线时启动
                            if (!UserContent.getInstance().isOnline()) {
                                continue;
                            }
                        }

                        // Loaded through the plugin's own class loader so task classes packed in
                        // the plugin jar resolve; the class name is trimmed.
                        AbstractTimerTask task = instanceJarPackageTask(jarModel.getJarClassLoader(),
                                pluginTask[0].trim());
                        if (task != null) {
                            task.startTask();
                        }
                    }
                }

            }
        }
    }

    public void initPrefixTaskNew() {
        logger.info("start prefix task...");
        // Creates a new upgrade task on each call.
        ApplicationUpgradeTaskNew appUpgradeTask = new ApplicationUpgradeTaskNew();
        appUpgradeTask.startTask();
    }

    public JarModel getJarModel(String jarName) {
        // Null for an unknown or non-lowercase name.
        return jarModelMap.get(jarName);
    }

    /**
     * 获取指定JAR包的类加载器
     *
     * @param jarName
     * @return
     */
    public ClassLoader getClassLoader(String jarName) {
        // jarName must be a registered lowercase name; otherwise the lookup yields null and this
        // throws NullPointerException.
        return jarModelMap.get(jarName).getJarClassLoader();
    }

    /**
     * 获取插件注册信息
     *
     * @return
     */
    public Collection<AbstractPlugin> getPlugins() {
        // Order follows the HashMap and is unspecified; jars whose plugin failed to load
        // contribute null entries.
        List<AbstractPlugin> result = new ArrayList<>();
        Collection<JarModel> jarModels = jarModelMap.values();
        if (jarModels.isEmpty()) {
            return result;
        }

        for (JarModel jarModel : jarModels) {
            result.add(jarModel.getAbstractPlugin());
        }

        return result;
    }

    /**
     * 获取所有可用类加载器列表
     *
     * @return
     */
    public Collection<ClassLoader> getAllClassLoader() {
        // Returns null, not an empty collection, when no jars are registered.
        Collection<JarModel> jarModels = jarModelMap.values();
        if (jarModels.isEmpty()) {
            return null;
        }

        Collection<ClassLoader> jarClassLoaderList = new ArrayList<>();
        for (JarModel jarModel : jarModels) {
            jarClassLoaderList.add(jarModel.getJarClassLoader());
        }

        return jarClassLoaderList;
    }

    /**
     * 实例化指定包的任务
     *
     * @param contentClassLoader
     * @param className
     * @return
     */
    private AbstractTimerTask instanceJarPackageTask(ClassLoader contentClassLoader, String className) {
        try {
            if (className == null || contentClassLoader == null) {
                return null;
            }
            // Load, instantiation and cast failures are all caught and logged, returning null so
            // initPluginTask skips the task.
            return (AbstractTimerTask) contentClassLoader.loadClass(className).newInstance();
        } catch (Exception e) {
            logger.error(e, "实例化jar包里的任务失败！");
        }
        return null;
    }

    /**
     * 系统资源销毁
     */
    public void destory(boolean exit) {

        // 任务种子销毁
        TaskManager.getInstance().destoryAllTask();

        //关闭系统增量缓存
        DBUtil.closeCacheServer(2);

        // 关闭主界面与登录界面
        FXClientFrame clientFrame = FXClientFrame.getInstance();
        FXClientLoginFrame clientLoginFrame = FXClientLoginFrame.getInstance();
        // Only windows currently showing are hidden and released.
        if (null != clientFrame && clientFrame.isShowing()) {
            clientFrame.hide();
            clientFrame.release();
        }
        if (null != clientLoginFrame && clientLoginFrame.isShowing()) {
            clientLoginFrame.hide();
            clientLoginFrame.release();
        }
        // Without exit only tasks, cache and windows are torn down and the process keeps running.
        if (exit) {
            ClientTransport.destroy();
            LoggerFactory.getInstance().writerThreadDestory();

            // Releasing the lock lets a new instance pass hasInstanceRunning.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    logger.error(e, "系统资源销毁异常！");
                }
            }

            // Listeners run in registration order on the calling thread and receive the singleton;
            // null entries are skipped.
            closeListeners.stream().filter(t -> null != t).forEach(listener -> listener.accept(_instance));
            // The exit is queued on the JavaFX thread and then run on a fresh thread, so destory
            // returns before the JVM stops.
            Platform.runLater(() -> new Thread(() -> System.exit(0)).start());
        }
    }

    /**
     * Not synchronized; duplicates are kept and each runs, and removeCloseListener drops only the
     * first match.
     */
    public void addCloseListener(Consumer<ApplicationContent> closeListener) {
        closeListeners.add(closeListener);
    }

    public void removeCloseListener(Consumer<ApplicationContent> closeListener) {
        closeListeners.remove(closeListener);
    }

    /**
     * Only stored here; nothing in this class reads it.
     */
    public boolean isTransferCompactMode() {
        return transferCompactMode;
    }

    public void setTransferCompactMode(boolean transferCompactMode) {
        this.transferCompactMode = transferCompactMode;
    }

    public Object getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(Object loginInfo) {
        this.loginInfo = loginInfo;
    }

}
