package com.sf.framework.util.system;

import com.google.gson.reflect.TypeToken;
import com.sf.framework.util.resource.GsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务类型缓存
 * <p>
 * Holds the express-type table sent in the login reply under "expressType". Its form is a JSON
 * object whose keys are the express-type codes and whose values are the display names, e.g.
 * {"1":"...","2":"..."}. Each login replaces the whole table; a null or blank value leaves it
 * empty.
 */
public final class ExpressTypeCache {

    private static final ExpressTypeCache instance = new ExpressTypeCache();

    /**
     * 付款方式代码：寄付月结
     */
    public final int MONTHLY = FinalField.PAY_METHOD_MONTHLY;

    /**
     * 付款方式代码：第三方付
     */
    public final int THIRDPAY = FinalField.PAY_METHOD_THIRDPAY;

    /**
     * 付款方式代码：到付
     */
    public final int FREIGHT_COLLECT = FinalField.PAY_METHOD_FREIGHT_COLLECT;

    /**
     * 业务类型代码到名称，整体替换，读时不加锁
     */
    private volatile Map<String, String> expressTypes = Collections.emptyMap();

    private ExpressTypeCache() {
    }

    public static ExpressTypeCache getInstance() {
        return instance;
    }

    /**
     * 用登录返回的 expressType 数据替换业务类型表
     *
     * @param data
     *            JSON 对象文本：{"代码":"名称",...}
     */
    public void updateExpressTypes(Object data) {
        Map<String, String> types = null;
        if (data != null && !data.toString().trim().isEmpty()) {
            types = GsonUtil.getInstance().fromJson(data.toString(), new TypeToken<Map<String, String>>() {
            });
        }
        expressTypes = types == null ? Collections.<String, String> emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(types));
    }

    /**
     * 业务类型名称，未知代码返回 null
     *
     * @param code
     * @return
     */
    String getExpressTypeName(String code) {
        return expressTypes.get(code);
    }
}
