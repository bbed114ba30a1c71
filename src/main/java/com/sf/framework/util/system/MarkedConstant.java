/*
 * Maps an Integer pay-method code to its print name through FinalField's table, using one shared
 * instance.
 */
package com.sf.framework.util.system;

/**
 * 打印用的付款方式标记
 */
public final class MarkedConstant {

    private static final MarkedConstant instance = new MarkedConstant();

    private MarkedConstant() {
    }

    public static MarkedConstant getInstance() {
        return instance;
    }

    /**
     * 付款方式名称（打印在"付款方式:%s"中），名称取自 FinalField.PAY_METHODS
     *
     * @param payMethod
     *            付款方式代码
     * @return 付款方式名称，未知或 null 时返回 null
     */
    public String getPaymentTypeCode(Integer payMethod) {
        if (payMethod == null) {
            return null;
        }
        // 1 becomes "1", the key form of FinalField.PAY_METHODS, giving 寄付月结; 4 gives null.
        return FinalField.getPaymethod(String.valueOf(payMethod));
    }
}
