package com.sf.framework.util.system;

/**
 * 运单号校验位
 * <p>
 * The rule: the eight characters must be digits d1..d8. Digits in odd places (d1, d3, d5, d7)
 * count three times and digits in even places once; the check character is the last digit of that
 * sum. For example "12345678" gives 3*(1+3+5+7) + (2+4+6+8) = 68, so the check character is '8'.
 * Changing any single digit always changes the check character.
 */
public final class WaybillNoValidator {

    private WaybillNoValidator() {
    }

    /**
     * 计算校验位
     *
     * @param digits
     *            单号第 4 到第 11 位（8 个字符）
     * @return 校验位 '0'..'9'；有非数字字符时返回 '\0'，与任何单号都对不上
     */
    public static char genCheckCode(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9') {
                return '\0';
            }
            sum += (i % 2 == 0 ? 3 : 1) * (c - '0');
        }
        return (char) ('0' + sum % 10);
    }
}
