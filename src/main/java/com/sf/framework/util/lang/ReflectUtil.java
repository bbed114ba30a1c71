package com.sf.framework.util.lang;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 反射工具类（表单填充与回装）
 * <p>
 * A name is resolved as given first and then as the part after its last "_", so a node id such
 * as "form_userName" finds the property userName. A property is read through get<Name>() or
 * is<Name>() and written through set<Name>(..), only the first character being upper-cased; when
 * there is no such method the declared field (superclasses included) is used.
 */
public final class ReflectUtil {

    /**
     * convert 的结果：值不能赋给该属性
     */
    private static final Object SKIP = new Object();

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
        for (String n : candidates(name)) {
            Method getter = findGetter(obj.getClass(), n);
            Field field = getter == null ? findField(obj.getClass(), n) : null;
            if (getter == null && field == null) {
                continue;
            }
            try {
                if (getter != null) {
                    return getter.invoke(obj);
                }
                field.setAccessible(true);
                return field.get(obj);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * 设置属性值
     * <p>
     * A String is converted to a numeric or Boolean property type ("" gives null); a value that
     * cannot be assigned is skipped, as is null for a primitive property. Unknown names are
     * ignored.
     *
     * @param obj
     *            实例
     * @param name
     *            属性名，可带前缀
     * @param value
     *            值
     */
    public static void setFieldValue(Object obj, String name, Object value) {
        if (obj == null || name == null) {
            return;
        }
        for (String n : candidates(name)) {
            Method setter = findSetter(obj.getClass(), n);
            Field field = setter == null ? findField(obj.getClass(), n) : null;
            if (setter == null && field == null) {
                continue;
            }
            Class<?> type = setter != null ? setter.getParameterTypes()[0] : field.getType();
            Object converted = convert(value, type);
            if (converted == SKIP || converted == null && type.isPrimitive()) {
                return;
            }
            try {
                if (setter != null) {
                    setter.invoke(obj, converted);
                } else {
                    field.setAccessible(true);
                    field.set(obj, converted);
                }
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return;
        }
    }

    private static String[] candidates(String name) {
        int last = name.lastIndexOf('_');
        if (last == -1 || last == name.length() - 1) {
            return new String[] { name };
        }
        return new String[] { name, name.substring(last + 1) };
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static Method findGetter(Class<?> clazz, String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (String prefix : new String[] { "get", "is" }) {
            try {
                Method m = clazz.getMethod(prefix + capitalize(name));
                if (m.getReturnType() != void.class && !Modifier.isStatic(m.getModifiers())) {
                    return m;
                }
            } catch (NoSuchMethodException e) {
                // 尝试下一种写法
            }
        }
        return null;
    }

    private static Method findSetter(Class<?> clazz, String name) {
        if (name.isEmpty()) {
            return null;
        }
        String setterName = "set" + capitalize(name);
        for (Method m : clazz.getMethods()) {
            if (m.getName().equals(setterName) && m.getParameterCount() == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) {
                    return f;
                }
            } catch (NoSuchFieldException e) {
                // 查找父类
            }
        }
        return null;
    }

    /**
     * 转成 type 类型；不能转换时返回 SKIP
     */
    private static Object convert(Object value, Class<?> type) {
        Class<?> target = wrap(type);
        if (value == null || target.isInstance(value)) {
            return value;
        }
        if (target == String.class) {
            return String.valueOf(value);
        }
        if (!(value instanceof String)) {
            return SKIP;
        }
        String s = ((String) value).trim();
        if (s.isEmpty()) {
            return null;
        }
        if (target == Integer.class) {
            return Integer.valueOf(s);
        } else if (target == Long.class) {
            return Long.valueOf(s);
        } else if (target == Double.class) {
            return Double.valueOf(s);
        } else if (target == Float.class) {
            return Float.valueOf(s);
        } else if (target == Short.class) {
            return Short.valueOf(s);
        } else if (target == Byte.class) {
            return Byte.valueOf(s);
        } else if (target == BigDecimal.class) {
            return new BigDecimal(s);
        } else if (target == BigInteger.class) {
            return new BigInteger(s);
        } else if (target == Boolean.class) {
            return Boolean.valueOf(s);
        }
        return SKIP;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
