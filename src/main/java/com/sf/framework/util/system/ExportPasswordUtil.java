package com.sf.framework.util.system;

/**
 * 密码复杂度检查
 * <p>
 * The rule: at least 8 characters, at least one letter (A-Z or a-z), at least one digit (0-9),
 * and the user name (ignoring case) does not appear in it. A null password fails; a null or empty
 * user name skips the last check.
 */
public final class ExportPasswordUtil {

    /**
     * 密码最小长度
     */
    private static final int MIN_LENGTH = 8;

    private ExportPasswordUtil() {
    }

    /**
     * 判断密码是否满足复杂度要求
     *
     * @param username
     *            用户名
     * @param password
     *            明文密码
     * @return 满足时返回 null，否则返回提示信息（B0076）
     */
    public static String isMeetPswordComplex2(String username, String password) {
        if (password == null || password.length() < MIN_LENGTH) {
            return SystemToolkit.getPluginMessage("B0076");
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else if (c >= '0' && c <= '9') {
                hasDigit = true;
            }
        }
        if (!hasLetter || !hasDigit) {
            return SystemToolkit.getPluginMessage("B0076");
        }
        if (username != null && !username.isEmpty()
                && password.toLowerCase().contains(username.toLowerCase())) {
            return SystemToolkit.getPluginMessage("B0076");
        }
        return null;
    }
}
