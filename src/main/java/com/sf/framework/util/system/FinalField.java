package com.sf.framework.util.system;

import com.sf.framework.core.plugin.GlobeResourceProvider;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 固定字段：付款方式、业务类型名称及窗口标题
 * <p>
 * The pay-method table lives here and nowhere else. MarkedConstant reads its names and
 * ExpressTypeCache takes its MONTHLY, THIRDPAY and FREIGHT_COLLECT codes from the constants below.
 */
public final class FinalField {

    /**
     * 付款方式：寄付月结
     */
    static final int PAY_METHOD_MONTHLY = 1;

    /**
     * 付款方式：第三方付
     */
    static final int PAY_METHOD_THIRDPAY = 2;

    /**
     * 付款方式：到付
     */
    static final int PAY_METHOD_FREIGHT_COLLECT = 3;

    /**
     * 付款方式：代码（"1"、"2"、"3"）到显示名称
     */
    public static final Map<String, String> PAY_METHODS;

    static {
        Map<String, String> payMethods = new LinkedHashMap<String, String>();
        payMethods.put(String.valueOf(PAY_METHOD_MONTHLY), "寄付月结");
        payMethods.put(String.valueOf(PAY_METHOD_THIRDPAY), "第三方付");
        payMethods.put(String.valueOf(PAY_METHOD_FREIGHT_COLLECT), "到付");
        PAY_METHODS = Collections.unmodifiableMap(payMethods);
    }

    private FinalField() {
    }

    /**
     * 根据业务类型代码取业务类型名称
     * <p>
     * The key may be a String or a number; it is looked up by its text in the table the login
     * reply loaded into ExpressTypeCache.
     *
     * @param key
     *            业务类型代码
     * @return 业务类型名称，未知或 key 为 null 时返回 null
     */
    public static String getExpressTypesByKey(Object key) {
        if (key == null) {
            return null;
        }
        return ExpressTypeCache.getInstance().getExpressTypeName(String.valueOf(key).trim());
    }

    /**
     * 根据付款方式代码取付款方式名称
     *
     * @param code
     *            付款方式代码，可能为 "null"
     * @return 付款方式名称，未知时返回 null
     */
    public static String getPaymethod(String code) {
        if (code == null) {
            return null;
        }
        return PAY_METHODS.get(code.trim());
    }

    /**
     * 窗口标题（登录窗口和主窗口），跟随当前语言
     *
     * @return
     */
    public static String getWindowtitle() {
        return GlobeResourceProvider.getMessage("about.appname");
    }
}
