package com.sf.framework.util.lang;

import com.sf.framework.util.resource.GsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 通用工具类
 * <p>
 * 字符串、空值判断、数字转换、集合查找、属性读写、JSON及传输密钥
 */
public final class CommonUtil {

    /**
     * toInt/toLong 无法转换时的默认值
     */
    private static final int DEFAULT_NUMBER = -1;

    private CommonUtil() {
    }

    /**
     * 转字符串，null 返回 ""
     *
     * @param o
     * @return
     */
    public static String toString(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * 字符数组转字符串，null 返回 ""
     *
     * @param chars
     * @return
     */
    public static String toString(char[] chars) {
        return chars == null ? "" : new String(chars);
    }

    /**
     * 判断是否为空
     * <p>
     * null is empty; so are a CharSequence of length 0 (whitespace is not trimmed), an empty
     * Collection or Map and an array of length 0. Any other object is not empty.
     *
     * @param o
     * @return
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    /**
     * 判断是否不为空
     *
     * @param o
     * @return
     */
    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /**
     * 转整数，无法转换时返回 -1
     *
     * @param o
     * @return
     */
    public static Integer toInt(Object o) {
        return toInt(o, DEFAULT_NUMBER);
    }

    /**
     * 转整数，无法转换时返回默认值
     *
     * @param o
     * @param def
     *            默认值
     * @return
     */
    public static Integer toInt(Object o, int def) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.valueOf(toString(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 转长整数，无法转换时返回 -1
     *
     * @param o
     * @return
     */
    public static Long toLong(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.valueOf(toString(o).trim());
        } catch (NumberFormatException e) {
            return (long) DEFAULT_NUMBER;
        }
    }

    /**
     * 第一个元素，集合为 null 或空时返回 null
     *
     * @param c
     * @return
     */
    public static <T> T findFirst(Collection<T> c) {
        if (isEmpty(c)) {
            return null;
        }
        return c.iterator().next();
    }

    /**
     * 按迭代顺序返回第一个符合条件的元素，没有时返回 null
     *
     * @param c
     * @param p
     * @return
     */
    public static <T> T findFirst(Collection<T> c, Predicate<? super T> p) {
        if (c == null) {
            return null;
        }
        for (T t : c) {
            if (p.test(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * 返回符合条件的元素（新列表），不符合的加入 notMatched（可为 null）
     *
     * @param c
     * @param p
     * @param notMatched
     * @return
     */
    public static <T> List<T> find(Collection<T> c, Predicate<? super T> p, List<T> notMatched) {
        List<T> result = new ArrayList<>();
        if (c == null) {
            return result;
        }
        for (T t : c) {
            if (p.test(t)) {
                result.add(t);
            } else if (notMatched != null) {
                notMatched.add(t);
            }
        }
        return result;
    }

    /**
     * 读取属性值（getter 名由属性名首字母大写得到，见 BeanUtil.getPropertyValue）
     *
     * @param property
     * @param bean
     * @return 字符串值，值为 null 时返回 null
     */
    public static String getValue(String property, Object bean) {
        Object value = BeanUtil.getPropertyValue(bean, property);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 设置属性值，字符串按 setter 参数类型转换
     *
     * @param value
     * @param property
     * @param bean
     */
    public static void setValue(String value, String property, Object bean) {
        BeanUtil.setPropertyValue(bean, property, value);
    }

    /**
     * 去掉前后空格，null 返回 null
     *
     * @param value
     * @return
     */
    public static String trimObject(String value) {
        return value == null ? null : value.trim();
    }

    /**
     * 是否签单返还（isReturnReceipt 为 1）
     *
     * @param order
     * @return
     */
    public static boolean isReturnReceipt(Object order) {
        return "1".equals(getValue("isReturnReceipt", order));
    }

    /**
     * 是否定时派送（isTimingDelivery 为 1）
     *
     * @param order
     * @return
     */
    public static boolean isTimingDelivery(Object order) {
        return "1".equals(getValue("isTimingDelivery", order));
    }

    /**
     * 生成唯一ID
     *
     * @return
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 对象转JSON（Gson）
     *
     * @param o
     * @return
     */
    public static String getJSONByObject(Object o) {
        return GsonUtil.getInstance().toJson(o);
    }

    /**
     * JSON转对象（Gson）
     *
     * @param json
     * @param c
     * @return
     */
    public static <T> T getObjectByJSON(String json, Class<T> c) {
        return GsonUtil.getInstance().getObjectByJSON(json, c);
    }

    /**
     * 读取输入流全部内容（UTF-8）
     *
     * @param in
     * @return
     * @throws IOException
     */
    public static String readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 由握手返回值得到传输密钥
     * <p>
     * The key is the lowercase hex MD5 of the reply's UTF-8 bytes (32 characters; DESSecret uses
     * the first 8). An empty or null reply gives "", which leaves transport encryption off.
     *
     * @param s
     *            握手返回值
     * @return 密钥字符串
     */
    public static String jiamiString(String s) {
        if (isEmpty(s)) {
            return "";
        }
        return DigestUtils.md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }
}
