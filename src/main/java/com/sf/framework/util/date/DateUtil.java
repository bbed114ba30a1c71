package com.sf.framework.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public final class DateUtil {

    /**
     * 默认日期时间格式
     */
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /**
     * 按默认格式 yyyy-MM-dd HH:mm:ss 转字符串
     *
     * @param d
     * @return
     */
    public static String toStringFormatOfDate(Date d) {
        return getDateStr(d, DEFAULT_FORMAT);
    }

    /**
     * 按格式转字符串（每次新建 SimpleDateFormat，线程安全）
     *
     * @param d
     * @param pattern
     * @return
     */
    public static String getDateStr(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }
}
