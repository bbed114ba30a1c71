/*
 * Reads, writes and copies bean properties by reflection, and Java-serializes objects. Property
 * access goes through findGetter, findSetter and findField. wrap lets a primitive type accept its
 * boxed value. setPropertyValue also turns text into the target type through convert.
 * copyProperties pairs setters of the destination with getters of the source, while
 * updateObjFromOther copies fields directly. deserialize resolves classes through several class
 * loaders so it can read back objects whose classes come from plug-ins.
 */
package com.sf.framework.util.lang;

import com.sf.framework.core.content.ApplicationContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean 工具类
 * <p>
 * Property names map to accessors by upper-casing only the first character: "jCompany" reads
 * through getJCompany() (or isJCompany()) and writes through setJCompany(..); when there is no
 * such method the declared field of that name (superclasses included) is used. java.beans is not
 * used, because it names getJCompany() "JCompany".
 */
public final class BeanUtil {

    /**
     * Maps each of the eight primitive types to its wrapper, because Method.invoke and Field.get
     * return boxed values: wrap(int.class) gives Integer.class, so Integer.class.isInstance(5)
     * accepts a value for an int property.
     */
    private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<>();

    static {
        WRAPPERS.put(boolean.class, Boolean.class);
        WRAPPERS.put(byte.class, Byte.class);
        WRAPPERS.put(char.class, Character.class);
        WRAPPERS.put(short.class, Short.class);
        WRAPPERS.put(int.class, Integer.class);
        WRAPPERS.put(long.class, Long.class);
        WRAPPERS.put(float.class, Float.class);
        WRAPPERS.put(double.class, Double.class);
    }

    private BeanUtil() {
    }

    /**
     * 安全类型转换，o 为 null 或不是 c 的实例时返回 null
     *
     * @param o
     * @param c
     * @return
     */
    public static <T> T cast(Object o, Class<T> c) {
        // isInstance is false for null, so cast(null, String.class) returns null without throwing,
        // and cast(5, String.class) returns null as well.
        return c.isInstance(o) ? c.cast(o) : null;
    }

    /**
     * 复制属性（null 值也复制）
     *
     * @param src
     *            源对象
     * @param dest
     *            目标对象
     */
    public static void copyProperties(Object src, Object dest) {
        copyProperties(src, dest, true);
    }

    /**
     * 复制属性：目标的每个 setter 取源对象同名 getter 的值，类型相容才复制，失败的属性跳过
     *
     * @param src
     *            源对象
     * @param dest
     *            目标对象
     * @param nullValueCopy
     *            为 false 时源值为 null 的属性保持目标原值
     */
    public static void copyProperties(Object src, Object dest, boolean nullValueCopy) {
        if (src == null || dest == null) {
            return;
        }
        // getMethods lists only public methods, inherited ones included, so private setters of
        // dest are never used here.
        for (Method setter : dest.getClass().getMethods()) {
            String name = setter.getName();
            // Skips a method named just "set", methods with more than one parameter, and static
            // methods; for setName, substring(3) gives "Name", and that is looked up as getName or
            // isName on src.
            if (!name.startsWith("set") || name.length() == 3 || setter.getParameterCount() != 1
                    || Modifier.isStatic(setter.getModifiers())) {
                continue;
            }
            Method getter = findGetter(src.getClass(), name.substring(3));
            if (getter == null) {
                continue;
            }
            try {
                Object value = getter.invoke(src);
                // The value must fit the setter's parameter: a getter returning Integer 5 feeds
                // setX(int) because wrap(int) is Integer, but a Long 5 feeds nothing and the
                // property is skipped.
                Class<?> type = setter.getParameterTypes()[0];
                if (value == null) {
                    // Passing null to a primitive parameter would make invoke throw, so that
                    // property is skipped even when nullValueCopy is true.
                    if (!nullValueCopy || type.isPrimitive()) {
                        continue;
                    }
                } else if (!wrap(type).isInstance(value)) {
                    continue;
                }
                // Any exception from the getter or the setter is swallowed for that property
                // alone, so one failing property never stops the others from being copied.
                setter.invoke(dest, value);
            } catch (Exception e) {
                // 属性复制失败时跳过该属性
            }
        }
    }

    /**
     * 读取属性值：先 getter，后字段；没有该属性时返回 null
     *
     * @param bean
     * @param name
     * @return
     */
    public static Object getPropertyValue(Object bean, String name) {
        if (bean == null || name == null || name.isEmpty()) {
            return null;
        }
        try {
            // capitalize changes only the first character, so "jCompany" finds getJCompany; a
            // public getter wins over a field with the same name.
            Method getter = findGetter(bean.getClass(), capitalize(name));
            if (getter != null) {
                return getter.invoke(bean);
            }
            Field field = findField(bean.getClass(), name);
            if (field != null) {
                // setAccessible lets a private field be read, and findField also searches
                // superclasses.
                field.setAccessible(true);
                return field.get(bean);
            }
            return null;
        } catch (InvocationTargetException e) {
            // An exception thrown inside the getter is unwrapped, so the RuntimeException's cause
            // is the getter's own exception rather than InvocationTargetException.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置属性值：先 setter，后字段；字符串按参数类型转换（空串为 null，无法转换时跳过），其他值类型相容才设置；没有该属性时不做处理
     *
     * @param bean
     * @param name
     * @param value
     */
    static void setPropertyValue(Object bean, String name, Object value) {
        if (bean == null || name == null || name.isEmpty()) {
            return;
        }
        try {
            // findSetter prefers a String overload, so text goes to setX(String) when one exists
            // and needs no conversion.
            Method setter = findSetter(bean.getClass(), "set" + capitalize(name));
            // The field is looked up only when no setter exists; if a setter exists, the field is
            // never used.
            Field field = setter == null ? findField(bean.getClass(), name) : null;
            if (setter == null && field == null) {
                return;
            }
            Class<?> type = setter != null ? setter.getParameterTypes()[0] : field.getType();
            Object converted;
            try {
                // Only Strings are converted: "12" for an int property becomes Integer 12, while
                // "abc" throws NumberFormatException, which is an IllegalArgumentException and so
                // leaves the property unchanged.
                converted = value instanceof String ? convert((String) value, type) : value;
            } catch (IllegalArgumentException e) {
                return; // text that cannot be converted to the property's type is skipped
            }
            // Blank text converts to null, and null is not written into a primitive, so " " leaves
            // an int unchanged but sets an Integer property to null.
            if (converted == null ? type.isPrimitive() : !wrap(type).isInstance(converted)) {
                return;
            }
            if (setter != null) {
                setter.invoke(bean, converted);
            } else {
                field.setAccessible(true);
                field.set(bean, converted);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 对象转 Map：每个 getter 一项（属性名为去掉 get/is 后首字母小写），null 值保留，不含 class
     *
     * @param bean
     * @return
     */
    public static Map<String, Object> objectToMap(Object bean) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (bean == null) {
            return result;
        }
        // getMethods has no guaranteed order, so the LinkedHashMap keeps whatever order it gets
        // rather than declaration order.
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            String property;
            // Any non-void getX counts, but isX only counts when it returns boolean or Boolean; if
            // both getFoo and isFoo exist they share the key "foo", and the later one found
            // overwrites the earlier.
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && wrap(method.getReturnType()) == Boolean.class) {
                property = name.substring(2);
            } else {
                continue;
            }
            // getClass is left out so that Object's own getter adds no "class" entry.
            if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                    || "getClass".equals(name)) {
                continue;
            }
            // Only the first character is lowered: getJCompany gives "jCompany", which matches the
            // naming rule of getPropertyValue, and getURL gives "uRL".
            property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
            try {
                result.put(property, method.invoke(bean));
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Java 序列化
     *
     * @param o
     * @return
     * @throws IOException
     */
    public static byte[] serialize(Serializable o) throws IOException {
        // toByteArray runs only after the try block, because closing the ObjectOutputStream
        // flushes its buffer; reading the bytes earlier could miss data still held in the buffer.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        return bytes.toByteArray();
    }

    /**
     * Java 反序列化（读取一个对象）
     * <p>
     * Classes resolve through the thread context class loader, then the default rule, then each
     * plug-in class loader, so replies may carry plug-in classes.
     *
     * @param in
     * @return
     * @throws IOException
     */
    public static Object deserialize(InputStream in) throws IOException {
        ObjectInputStream oin = new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                ClassLoader context = Thread.currentThread().getContextClassLoader();
                if (context != null) {
                    try {
                        // initialize is false, so resolving a class does not run its static
                        // initializer.
                        return Class.forName(desc.getName(), false, context);
                    } catch (ClassNotFoundException e) {
                        // 继续按默认规则查找
                    }
                }
                try {
                    // Falls back to the default rule of ObjectInputStream before trying any
                    // plug-in loader.
                    return super.resolveClass(desc);
                } catch (ClassNotFoundException e) {
                    // Plug-in loaders are tried in the collection's order, and the first one that
                    // finds the class wins; a null collection means only the loaders above were
                    // tried.
                    Collection<ClassLoader> loaders = ApplicationContent.getInstance().getAllClassLoader();
                    if (loaders != null) {
                        for (ClassLoader loader : loaders) {
                            try {
                                return Class.forName(desc.getName(), false, loader);
                            } catch (ClassNotFoundException ex) {
                                // 尝试下一个插件类加载器
                            }
                        }
                    }
                    // When no plug-in loader knows the class, the exception from the default rule
                    // is rethrown.
                    throw e;
                }
            }
        };
        try {
            // Reads exactly one object and never closes in, so the caller still owns the stream
            // and must close it.
            return oin.readObject();
        } catch (ClassNotFoundException e) {
            // Wrapping the ClassNotFoundException lets callers handle IOException as the only
            // checked exception.
            throw new IOException(e);
        }
    }

    /**
     * 按字段复制同名属性
     *
     * @param dest
     *            目标对象
     * @param src
     *            源对象
     * @param includeSuperClass
     *            是否包含父类字段
     * @param replaceWhenNull
     *            源值为 null 时是否覆盖目标值
     * @param excludeFields
     *            不复制的字段名
     */
    public static void updateObjFromOther(Object dest, Object src, boolean includeSuperClass, boolean replaceWhenNull,
            String... excludeFields) {
        if (dest == null || src == null) {
            return;
        }
        // Calling it with a null array in place of the varargs names is treated as no exclusions.
        List<String> excludes = excludeFields == null ? Arrays.asList() : Arrays.asList(excludeFields);
        // Walks src's class and then its superclasses, stopping before Object; when
        // includeSuperClass is false, the break at the end of the loop limits the walk to src's
        // own class.
        for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field srcField : c.getDeclaredFields()) {
                int modifiers = srcField.getModifiers();
                if (Modifier.isStatic(modifiers) || excludes.contains(srcField.getName())) {
                    continue;
                }
                // With includeSuperClass the name is searched through dest's whole hierarchy;
                // without it only fields declared by dest's own class match.
                Field destField = includeSuperClass ? findField(dest.getClass(), srcField.getName())
                        : findDeclaredField(dest.getClass(), srcField.getName());
                // Static and final fields in dest are skipped, so they keep their values.
                if (destField == null || Modifier.isStatic(destField.getModifiers())
                        || Modifier.isFinal(destField.getModifiers())) {
                    continue;
                }
                try {
                    srcField.setAccessible(true);
                    Object value = srcField.get(src);
                    if (value == null) {
                        // Same null rule as copyProperties: a null overwrites the target only when
                        // replaceWhenNull is set and the target field is not primitive.
                        if (!replaceWhenNull || destField.getType().isPrimitive()) {
                            continue;
                        }
                    } else if (!wrap(destField.getType()).isInstance(value)) {
                        continue;
                    }
                    destField.setAccessible(true);
                    destField.set(dest, value);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            if (!includeSuperClass) {
                break;
            }
        }
    }

    /**
     * Assumes a non-empty name: an empty string would throw StringIndexOutOfBoundsException, which
     * is why getPropertyValue and setPropertyValue reject empty names first.
     */
    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static Method findGetter(Class<?> c, String capitalized) {
        // "get" is tried before "is", and a void or static match is ignored so the next prefix
        // gets its chance; the "is" form is accepted whatever non-void type it returns.
        for (String prefix : new String[] { "get", "is" }) {
            try {
                Method method = c.getMethod(prefix + capitalized);
                if (method.getReturnType() != void.class && !Modifier.isStatic(method.getModifiers())) {
                    return method;
                }
            } catch (NoSuchMethodException e) {
                // 尝试下一个前缀
            }
        }
        return null;
    }

    /**
     * One-argument public setter of that name; a String parameter is preferred when overloaded.
     */
    private static Method findSetter(Class<?> c, String name) {
        // Keeps the first match in getMethods order as a fallback, and returns at once when a
        // String overload appears.
        Method found = null;
        for (Method method : c.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                if (method.getParameterTypes()[0] == String.class) {
                    return method;
                }
                if (found == null) {
                    found = method;
                }
            }
        }
        return found;
    }

    private static Field findField(Class<?> c, String name) {
        // The search starts at the class itself, so a subclass field hides a superclass field that
        // has the same name.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            Field field = findDeclaredField(k, name);
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    /**
     * getDeclaredField finds private fields but not inherited ones, which is why findField loops
     * over the superclasses.
     */
    private static Field findDeclaredField(Class<?> c, String name) {
        try {
            return c.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Class<?> wrap(Class<?> type) {
        Class<?> wrapper = WRAPPERS.get(type);
        // Non-primitive types pass through unchanged: wrap(String.class) is String.class.
        return wrapper == null ? type : wrapper;
    }

    /**
     * Converts text to the given type. null, or blank text for a type other than String, gives
     * null.
     */
    private static Object convert(String value, Class<?> type) {
        // A type that String can be assigned to (String, Object, CharSequence) gets the text
        // unchanged and not trimmed.
        if (value == null || type.isAssignableFrom(String.class)) {
            return value;
        }
        // Numbers are trimmed before parsing, so " 42 " becomes 42.
        String text = value.trim();
        if (text.isEmpty()) {
            // Blank text means no value; setPropertyValue then skips primitive targets and sets
            // wrapper targets to null.
            return null;
        }
        Class<?> t = wrap(type);
        // "1.5" for an Integer throws NumberFormatException, which setPropertyValue catches and
        // skips.
        if (t == Integer.class) {
            return Integer.valueOf(text);
        }
        if (t == Long.class) {
            return Long.valueOf(text);
        }
        if (t == Double.class) {
            return Double.valueOf(text);
        }
        if (t == Float.class) {
            return Float.valueOf(text);
        }
        if (t == Short.class) {
            return Short.valueOf(text);
        }
        if (t == Byte.class) {
            return Byte.valueOf(text);
        }
        if (t == Boolean.class) {
            // Boolean.valueOf never throws: "TRUE" gives true, and "yes" or "1" give false.
            return Boolean.valueOf(text);
        }
        if (t == Character.class) {
            // Only the first character is kept, so "abc" becomes 'a'.
            return text.charAt(0);
        }
        if (t == BigDecimal.class) {
            return new BigDecimal(text);
        }
        if (t == BigInteger.class) {
            return new BigInteger(text);
        }
        // Any other target type, such as Date, throws IllegalArgumentException, which
        // setPropertyValue catches, leaving the property unchanged.
        throw new IllegalArgumentException("Cannot convert \"" + value + "\" to " + type.getName());
    }
}
