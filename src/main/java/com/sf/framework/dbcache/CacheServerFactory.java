/*
 * Opens the local object cache as an embedded db4o container on an XTEA-encrypted file, with field
 * indexes and cascade options set from two Properties sources. getGenericObjectServer first tries
 * to open the file encrypted. If that throws, it keeps a timestamped .bad copy of the file, reads
 * that copy without encryption, backs it up into an encrypted file at the original path, and
 * reopens it. If recovery itself fails, the file is deleted and a fresh encrypted file is opened.
 * Both open paths run the shared db4oSysConfig through configServer, then index "id" plus the
 * listed fields for each class in clszzList.
 */
package com.sf.framework.dbcache;

import com.db4o.Db4o;
import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.CommonConfiguration;
import com.db4o.config.Configuration;
import com.db4o.config.EmbeddedConfiguration;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.file.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import xtea_db4o.XTeaEncryptionStorage;

/**
 * CacheServerFactory 本地数据缓存处理类。
 *
 */
public class CacheServerFactory {
    /**
     * Indexed on every class named in clszzList, before that class's own listed fields.
     */
    private static final String BASE_FIELD_NAME = "id";

    /**
     * Shared by both open paths. Keys are either "ClassName" or "ClassName,operation"; their
     * meaning is decided in configServer.
     */
    private static final Properties db4oSysConfig = new Properties();

    /**
     * Constructor
     */
    private CacheServerFactory() {

    }

    /**
     * 获取加密存储 实例
     * @return 加密存储 实例
     */
    private static XTeaEncryptionStorage getEncryptionStorage() {
        // Builds a new storage with the current user's key on each call, so the reopen and the
        // backup in recovery use the same key only while UserContent returns the same value.
        return new XTeaEncryptionStorage(UserContent.getInstance().getEncrypKey());
    }

    /**
     * 配置缓存服务器
     * @param configuration ConfigScope
     * @param db4oConfig db4o配置文件信息
     */
    private static void configServer(final CommonConfiguration configuration,
            final Properties db4oConfig) {
        // Applies each db4oSysConfig entry to the embedded configuration used by the encrypted
        // open path.
        final Iterator<Object> keyIterator = db4oConfig.keySet().iterator();

        configuration.callbacks(true);
        while (keyIterator.hasNext()) {
            final String key = (String) keyIterator.next();
            // For example, "a.Foo,cascadeOnUpdate" gives class "a.Foo" and operation
            // "cascadeonupdate" after lowercasing; a key with no comma counts as "index".
            final String[] classNameAndOperation = getClassNameAndOperation(key);

            final String className = classNameAndOperation[0];
            final String operation = classNameAndOperation[1].toLowerCase();

            // The property value lists the fields, e.g. "code,name" indexes both code and name on
            // the class.
            if (operation.equals("index")) {
                final String[] fields = getIndexFields(key, db4oConfig);
                for (String field : fields) {
                    configuration.objectClass(className).objectField(field).indexed(true);
                }
            } else if (operation.equals("cascadeonupdate")
                    && "true".equals(db4oConfig.get(key))) {
                configuration.objectClass(className).cascadeOnUpdate(true);
            } else if (operation.equals("cascadeondelete")
                    && "true".equals(db4oConfig.get(key))) {
                configuration.objectClass(className).cascadeOnDelete(true);
            } else if (operation.equals("enablereplication")
                    && "false".equals(db4oConfig.get(key))) {
                // 复制所属变量配置
                configuration.objectClass(className).enableReplication(false);
            }
        }
    }

    /**
     * configServer(配置缓存服务器)
     * @param configuration Configuration
     * @param db4oConfig db4o配置信息
     */
    private static void configServer(final Configuration configuration,
            final Properties db4oConfig) {
        // 单线程客户端模式
        configuration.clientServer().singleThreadedClient(true);
        // Same key rules as the embedded variant, applied to the legacy Configuration that the
        // unencrypted recovery path needs; single-threaded client mode is also set here.
        final Iterator<Object> keyIterator = db4oConfig.keySet().iterator();

        configuration.callbacks(true);
        while (keyIterator.hasNext()) {
            final String key = (String) keyIterator.next();
            final String[] classNameAndOperation = getClassNameAndOperation(key);

            final String className = classNameAndOperation[0];
            final String operation = classNameAndOperation[1].toLowerCase();

            // 索引配置
            if (operation.equals("index")) {
                final String[] fields = getIndexFields(key, db4oConfig);
                for (String field : fields) {
                    configuration.objectClass(className).objectField(field).indexed(true);
                }
            } else // 级联更新配置
            if (operation.equals("cascadeonupdate")
                    && "true".equals(db4oConfig.get(key))) {
                configuration.objectClass(className).cascadeOnUpdate(true);
            } else // 级联删除配置
            if (operation.equals("cascadeondelete")
                    && "true".equals(db4oConfig.get(key))) {
                configuration.objectClass(className).cascadeOnDelete(true);
            } else
            // 复制所属变量配置
            if (operation.equals("enablereplication")
                    && "false".equals(db4oConfig.get(key))) {
                configuration.objectClass(className).enableReplication(false);
            }
        }
    }

    /**
     * 取得对象类型和操作方法
     *
     * @param originKey String
     * @return String[]
     */
    private static String[] getClassNameAndOperation(final String originKey) {
        // Only the first two comma parts are used later, so anything after a second comma is
        // ignored.
        if (originKey.indexOf(",") == -1) {
            // 设置默认方法
            return new String[] { originKey, "index" };
        } else {
            return originKey.split(",");
        }
    }

    /**
     * getIndexFields
     * @param className String
     * @param db4oConfig Properties
     * @return 索引字段信息
     */
    private static String[] getIndexFields(final String className, final Properties db4oConfig) {
        // Looks up the value under the full key, so "Foo,index" reads its field list from that key
        // and not from "Foo".
        String strFields = db4oConfig.getProperty(className);
        return strFields.split(",");
    }

    /**
     * 获取缓存通用服务
     * 通过加密对象方式的到默认数据缓存服务
     * 如果发生数据损坏异常（Exception) 处理如下：
     * 1、把损坏的cache 文件 copy成*.bad 以便后期查找问题
     * 2、删除文件
     * 3、重新生成新文件
     * @param clszzList 缓存服务配置列表
     * @param cacheFilePath 缓存文件路径
     * @return 数据缓存服务
     * @throws Exception 系统异常
     */
    public static ObjectContainer getGenericObjectServer(final Properties clszzList, String cacheFilePath)
            throws Exception {

        // Any Exception while opening encrypted, such as a file written without encryption or a
        // damaged file, sends control to the recovery path below.
        try {
            // 优先使用加密格式
            return CacheServerFactory.getObjectConByEncrypt(clszzList, cacheFilePath);
        } catch (Exception e) {
            // 将原文件数据重新导入加密格式的缓存文件
            return CacheServerFactory.getObjectConByNotEncrypt(clszzList, cacheFilePath);
        }
    }

    /**
     * 获取加密方式缓存服务
     * @param clszzList 缓存服务配置文件
     * @return 对象缓存服务
     */
    private static ObjectContainer getObjectConByEncrypt(
            final Properties clszzList, String cacheFilePath) throws Exception {

        // 本地表加密存储
        final EmbeddedConfiguration configuration = Db4oEmbedded.newConfiguration();
        // Encryption must be set before openFile; the file is read and written through this
        // storage.
        configuration.file().storage(getEncryptionStorage());

        // 配置其中涉及到索引的对象属性
        configServer(configuration.common(), db4oSysConfig);
        // When clszzList is null, only the db4oSysConfig settings apply.
        if (null != clszzList) {
            Enumeration enumer = clszzList.keys();
            String strClszz;
            Class<?> clszz;
            Object value;
            while (enumer.hasMoreElements()) {
                strClszz = (String) enumer.nextElement();
                value = clszzList.get(strClszz);
                if (null == value) {
                    continue;
                }
                try {
                    // A class that cannot be loaded is logged and skipped, so the other entries
                    // still get their indexes.
                    clszz = Thread.currentThread().getContextClassLoader().loadClass(strClszz);
                    // 对象内 ID被本地引用的话 就必须加相关索引
                    configuration.common().objectClass(clszz).objectField(BASE_FIELD_NAME)
                        .indexed(true);
                    // For a value "code,name", the class ends up with indexes on id, code and
                    // name.
                    String[] fields = value.toString().split(",");
                    for (String f : fields) {
                        configuration.common().objectClass(clszz).objectField(f)
                            .indexed(true);
                    }

                } catch (Exception e) {
                    LoggerFactory.getLogger(CacheServerFactory.class).error(e, "add index exception");
                }
            }
        }

        // 缓存文件块大小设置为8
        configuration.file().blockSize(8);
        // The container is not closed for the caller when the JVM shuts down, so whoever holds it
        // must close it.
        configuration.common().automaticShutDown(false);

        // 创建数据缓存服务 加密方式存储
        return Db4oEmbedded.openFile(configuration, cacheFilePath);
    }

    /**
     * 获取非加密方式缓存服务
     * @param clszzList 缓存服务配置文件
     * @return 对象缓存服务
     */
    private static ObjectContainer getObjectConByNotEncrypt(
            final Properties clszzList, String cacheFilePath) throws Exception {
        try {
            // 1、将损坏文件文件copy成其后缀为.bad的文件
            File cacheFile = new File(cacheFilePath);
            // The millisecond timestamp gives each recovery its own file,
            // "<path>.<yyyyMMddHHmmssSSS>.bad", so earlier copies are not overwritten.
            File badFile =
                    new File(cacheFilePath + "."
                            + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                            + ".bad");
            // The copy is made before the delete, so the old data stays readable from the .bad
            // file once the original path is emptied.
            FileUtil.copy(cacheFile, badFile);
            // 2、删除坏文件
            cacheFile.delete();
            // 3、重新构建新的缓存格式 这次不用加密
            Configuration configuration = Db4o.newConfiguration();
            // 配置其中涉及到索引的对象属性
            configServer(configuration, db4oSysConfig);
            // Mirrors the index setup of the encrypted path on the legacy configuration, so the
            // unencrypted read uses the same indexes.
            if (null != clszzList) {
                Enumeration enumer = clszzList.keys();
                String strClszz;
                Class<?> clszz;
                Object value;
                while (enumer.hasMoreElements()) {
                    strClszz = (String) enumer.nextElement();
                    value = clszzList.get(strClszz);
                    if (null == value) {
                        continue;
                    }
                    try {
                        clszz = Thread.currentThread().getContextClassLoader().loadClass(strClszz);
                        configuration.objectClass(clszz).objectField(BASE_FIELD_NAME).indexed(true);
                        String[] fields = value.toString().split(",");
                        for (String f : fields) {
                            configuration.objectClass(clszz).objectField(f).indexed(true);
                        }
                    } catch (Exception e) {
                        LoggerFactory.getLogger(CacheServerFactory.class).error(e, "add index exception");
                    }
                }
            }

            // 缓存文件块大小设置为8
            configuration.blockSize(8);
            // The temporary container is closed explicitly in the finally block below.
            configuration.automaticShutDown(false);

            // 以非加方方式创建原始数据缓存服务
            ObjectContainer con = Db4o.openFile(configuration, badFile.getAbsolutePath());

            // copy数据信息更新到新格式的缓存中
            try {
                // Writes the unencrypted contents to the original path through the encrypting
                // storage, so the final open below reads them as an encrypted file.
                con.ext().backup(getEncryptionStorage(), cacheFilePath);
            } finally {
                // The source container is closed even when the backup throws, so the .bad file is
                // released.
                con.close();
            }
            // 保存完之后打开加密格式服务
            return getObjectConByEncrypt(clszzList, cacheFilePath);
        } catch (Exception e) {
            // Reached when copying, reading or backing up fails. Deleting the file makes the next
            // open start an empty encrypted cache. An exception from that open goes to the caller.
            File f = new File(cacheFilePath);
            // 出现未知异常 说明文件已经损坏 不能使用 需要删除掉
            f.delete();
            return getObjectConByEncrypt(clszzList, cacheFilePath);
        }

    }

}
