/*
 * Keeps per-user client state. It reads and writes the single UserConfig record in the user's
 * local cache database, loads the address book into UserContent, and answers questions about the
 * logged-in user. Every config write goes through saveUserConfig, which first deletes all stored
 * UserConfig, ClientAd and ClientNotice records, so any setter here also clears cached ads and
 * notices. reloadAddress sorts the addresses, then lets loadDefaultShipperAddress reconcile the
 * default-shipper flags with the stored config before the addresses are copied into UserContent.
 * getOrderDefaultSettings asks the server once and then serves the result from UserContent.
 */
package com.sf.framework.util.system;

import com.db4o.query.Predicate;
import com.google.gson.Gson;
import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.ClientAd;
import com.sf.common.domain.ClientNotice;
import com.sf.common.domain.ClientOrderDefault;
import com.sf.common.domain.user.UserConfig;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.dbcache.ICacheManager;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.ui.constants.YesNoEnum;
import com.sf.integration.clientrpc.domain.AddressInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客户化工具方法
 */
public class UserUtil {

    private static final Logger logger = LoggerFactory.getLogger(UserUtil.class);

    /**
     * Returns the current user's id as a string, or "-1" when any step of the lookup throws, for
     * example when UserContent holds no user.
     */
    public static String getUserId() {
        String userid = "-1";
        try {
            userid = UserContent.getInstance().getUser().getId().toString();
        } catch (Exception e) {
            logger.info("获取userid时出现异常");
        }
        return userid;
    }

    /**
     * 保存用户配置
     *
     * @param userConfig
     */
    public static void saveUserConfig(final UserConfig userConfig) {

        try {
            //先删除本地库中所有的config信息及广告、通知信息，然后再保存
            ICacheManager userCacheManager = DBUtil.getUserCacheManager();
            // The match compares exact classes, so subclasses of these three types are kept.
            // Because ads and notices are deleted here, every config save also removes them from
            // the cache, including a save that only changes a path.
            userCacheManager.delete(new Predicate<Object>() {
                private static final long serialVersionUID = 1L;

                public boolean match(Object param) {
                    if (null == param) {
                        return false;
                    }
                    Class<? extends Object> paramClass = param.getClass();
                    return UserConfig.class.equals(paramClass) || ClientAd.class.equals(paramClass) || ClientNotice.class.equals(paramClass);
                };
            });
            userCacheManager.release();
            userCacheManager = DBUtil.getUserCacheManager();
            userCacheManager.save(userConfig);
            userCacheManager.release();
        } catch (Exception e) {
            // A failure in either the delete or the save surfaces as an unchecked
            // RuntimeException, with the original exception as its cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 初始化地址簿缓存。
     *
     * @param address
     */
    public static void reloadAddress(List<AddressInfo> address) {
        // Null or empty input leaves UserContent and the stored config untouched.
        if (null == address || address.size() <= 0) {
            return;
        }
        // Sorts the caller's list in place by ascending id, e.g. ids 9, 3, 7 become 3, 7, 9. Both
        // the server-default lookup below and the order in which addresses reach UserContent
        // follow this order.
        Collections.sort(address, (AddressInfo o1, AddressInfo o2) -> {
            //地址簿顺序按Id排序
            int i = 0;
            if (o1.getId() > o2.getId()) {
                i = 1;
            } else if (o1.getId() < o2.getId()) {
                i = -1;
            } else {
                i = 0;
            }
            return i;
        });
        // Runs before the copy, so the isDefault flags it changes are already on the AddressInfo
        // objects when they are copied.
        loadDefaultShipperAddress(address);
        address.forEach((AddressInfo add) -> {
            AddressInfoFx addfx = new AddressInfoFx();
            BeanUtil.copyProperties(add, addfx);
            UserContent.getInstance().addAddress(addfx);
        });
    }

    /**
     * 加载默认发件人 ：
     *
     * 1.已经配置了默认地址，直接设置；
     *
     * 2.没有配置默认地址，找服务端默认地址兼容处理
     *
     * @param address
     */
    private static void loadDefaultShipperAddress(List<AddressInfo> address) {
        // Three cases: no stored default adopts the server's default, a positive stored id
        // overrides the server flags, and zero or a negative id clears every default.
        try {
            UserConfig userConfig = getUserConfig();
            // With no stored config a new one is used, so a server default can still be recorded.
            userConfig = null == userConfig ? new UserConfig() : userConfig;
            Long defaultShipperAddressId = userConfig.getDefaultShipperAddressId();
            if (null == defaultShipperAddressId) {
                // No local choice yet: the first address in id order that the server marks as
                // default is adopted and saved. If none is marked, nothing changes.
                AddressInfo defaultInServer = CommonUtil.findFirst(address, t -> null != t.getIsDefault() && t.getIsDefault());
                if (null != defaultInServer) {
                    userConfig.setDefaultShipperAddressId(defaultInServer.getId());
                    saveUserConfig(userConfig);
                }
            } else if (defaultShipperAddressId > 0) {
                // A positive stored id wins over the server flags. E.g. stored id 7 with addresses
                // 3, 7, 9 marks the address with id 7 as default, and marks each entry
                // CommonUtil.find puts into notDefaultData as not default.
                List<AddressInfo> notDefaultData = new ArrayList();
                List<AddressInfo> existDefaultData = CommonUtil.find(address, t -> t.getId() > 0 && t.getId() == defaultShipperAddressId.longValue(),notDefaultData);
                existDefaultData.forEach(t -> t.setIsDefault(true));
                notDefaultData.forEach(t -> t.setIsDefault(false));
            } else {
                // Zero or a negative stored id means no default, so every address is marked not
                // default.
                address.forEach(t -> t.setIsDefault(false));
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 获取用户配置信息
     *
     * @return
     * @throws Exception
     */
    public static UserConfig getUserConfig() throws Exception {
        return getUserConfig(DBUtil.getUserCacheManager());
    }

    /**
     * 获取用户配置信息
     *
     * @return
     * @throws Exception
     */
    public static UserConfig getUserConfig(ICacheManager userCacheManager) throws Exception {
        // Takes the first stored UserConfig, or null when there is none. saveUserConfig deletes
        // all configs before saving, so after a save only one exists.
        UserConfig userConfig = null;
        List<UserConfig> query = userCacheManager.query(UserConfig.class);
        if (!CommonUtil.isEmpty(query)) {
            userConfig = query.get(0);
        }
        return userConfig;
    }

    /**
     * 获取保存的路径
     *
     */
    public static String getBatchImortPath() {
        // Returns the stored batch import directory. It is null when there is no config, no path
        // is set, or reading the cache fails; the failure is logged, not thrown.
        String path = null;
        try {
            UserConfig config = getUserConfig();
            if (null != config) {
                path = config.getBatchImportPath();
            }
        } catch (Exception e) {
            path = null;
            logger.error("getBatchImortPath is error :\n" + e);
        }
        return path;
    }

    /**
     * 保存路径
     *
     */
    public static void saveBatchImortPath(File file) {
        try {
            if (null == file) {
                return;
            }
            // Keeps the directory up to and including the last separator, e.g. "C:\data\in.xlsx"
            // gives "C:\data\". With no separator, lastIndexOf is -1 and the result is "".
            String path = file.getPath().substring(0, file.getPath().lastIndexOf(File.separator) + 1);
            UserConfig config = getUserConfig();
            // Writes only when there is no config yet or the directory changed. Picking another
            // file in the same folder therefore does not rewrite the config or clear ads and
            // notices.
            if (null == config || !path.equals(config.getBatchImportPath())) {
                config = null == config ? new UserConfig() : config;
                config.setBatchImportPath(path);
                saveUserConfig(config);
            }
        } catch (Exception e) {
            logger.error("saveBatchImortPath is error :\n" + e);
        }
    }

    /**
     * 获取保存的路径
     *
     */
    public static String getThirdImortPath() {
        // Same as the batch path getter, but for the third-party import directory.
        String path = null;
        try {
            UserConfig config = getUserConfig();
            if (null != config) {
                path = config.getThirdImportPath();
            }
        } catch (Exception e) {
            path = null;
            logger.error("getThirdImortPath is error :\n" + e);
        }
        return path;
    }

    /**
     * 保存路径
     *
     */
    public static void saveThirdImortPath(File file) {
        try {
            if (null == file) {
                return;
            }
            // Same directory extraction as for the batch path: everything up to and including the
            // last separator.
            String path = file.getPath().substring(0, file.getPath().lastIndexOf(File.separator) + 1);
            UserConfig config = getUserConfig();
            // Saves only when the directory differs from the stored one or no config exists yet.
            if (null == config || !path.equals(config.getThirdImportPath())) {
                config = null == config ? new UserConfig() : config;
                config.setThirdImportPath(path);
                saveUserConfig(config);
            }
        } catch (Exception e) {
            logger.error("saveBatchImortPath is error :\n" + e);
        }
    }

    /**
     * 删除保存的路径
     *
     */
    public static void delBatchImortPath() {
        // Clears only the batch import path. With no stored config nothing is saved, and errors
        // are logged, not thrown.
        try {
            UserConfig config = getUserConfig();
            if (null != config) {
                config.setBatchImportPath(null);
                saveUserConfig(config);
            }
        } catch (Exception e) {
            logger.error("saveBatchImortPath is error :\n" + e);
        }

    }

    /**
     * True when mailNo starts with any prefix in UserContent's child mail start numbers, e.g.
     * prefixes ["12"] make "123456789012" true. It is false for an empty mailNo or an empty prefix
     * list.
     */
    public static Boolean IsChildMailStartNo(String mailNo) {
        Boolean returnVal = false;
        if (CommonUtil.isNotEmpty(mailNo)) {
            List<String> list = UserContent.getInstance().getChildMailStartNo();
            if (CommonUtil.isNotEmpty(list)) {
                for (String startNo : list) {
                    if (mailNo.startsWith(startNo)) {
                        returnVal = true;
                        break;
                    }
                }
            }
        }

        return returnVal;
    }

    /**
     * 是否分配单号
     *
     * @Title: isDistributeNo
     * @return
     */
    public static boolean isDistributeNo() {
        // Returns true only when String.valueOf of the user's isDistributeNo equals the string
        // form of YesNoEnum.no's value.
        return YesNoEnum.no.getValue().toString().equals(String.valueOf(UserContent.getInstance().getUser().getIsDistributeNo()));
    }

    public static ClientOrderDefault getOrderDefaultSettings() {
        // Lazy load: the server is asked only when UserContent holds no settings.
        ClientOrderDefault settings = UserContent.getInstance().getOrderDefaultSettings();
        if (settings == null) {
            try {
                Object sendData = ClientTransport.sendData("/weightandorder/orderDefaultSettings", null);
                // Only a String reply is parsed as JSON. Any other reply type, a null reply or an
                // exception leaves settings null.
                if (sendData != null && sendData instanceof String) {
                    settings = new Gson().fromJson(CommonUtil.toString(sendData), ClientOrderDefault.class);
                }
            } catch (Exception e) {
                logger.error("getOrderDefaultSettings error.");
            }
            // A failed fetch still caches an empty ClientOrderDefault, so later calls return it
            // without asking the server again.
            if (settings == null) {
                settings = new ClientOrderDefault();
            }
            UserContent.getInstance().setOrderDefaultSettings(settings);
        }

        return settings;
    }

}
