package com.sf.framework.util.lang;

/**
 * 反射工具类（表单填充与回装）
 * <p>
 * A name is resolved as given first and then as the part after its last "_", so a node id such
 * as "form_userName" finds the property userName. Properties are read and written as BeanUtil
 * does: through get/is/set methods, else the declared field.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * 读取属性值
     *
     * @param obj
     *            实例
     * @param name
     *            属性名，可带前缀（如 form_userName）
     * @return 属性值；没有该属性时返回 null
     */
    public static Object getFieldValue(Object obj, String name) {
        if (obj == null || name == null) {
            return null;
        }
        Object value = BeanUtil.getPropertyValue(obj, name);
        int last = name.lastIndexOf('_');
        return value == null && last != -1 ? BeanUtil.getPropertyValue(obj, name.substring(last + 1)) : value;
    }

    /**
     * 设置属性值
     * <p>
     * A String is converted to the property type ("" gives null); a value that cannot be
     * assigned is skipped, as is null for a primitive property. Unknown names are ignored.
     *
     * @param obj
     *            实例
     * @param name
     *            属性名
     * @param value
     *            值
     */
    public static void setFieldValue(Object obj, String name, Object value) {
        BeanUtil.setPropertyValue(obj, name, value);
    }
}
