/*
 * Collection helpers that split a list into fixed-size groups, build sets and lists from varargs,
 * map reflective fields by name, and copy each element of a collection into a new instance of
 * another type through BeanUtil.updateObjFromOther. convertCollectionTypes, fields2Map and
 * buildList return a new empty list or map for null input.
 */
package com.sf.framework.util.lang;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合工具类
 * <p>
 * 1、拆分集合
 */
public class CollectionUtil {

    private static final Logger logger = LoggerFactory.getLogger(CollectionUtil.class);

    /**
     * 把集合按大小均匀拆分
     *
     * @param l
     *            集合列表
     * @param groupSize
     *            分组大小
     * @return
     */
    public static <T> List<List<T>> splitList(List<T> l, int groupSize) {
        // Null or empty input returns the shared immutable empty list, not a new ArrayList.
        if (l == null || l.isEmpty())
            return Collections.emptyList();
        // Capacity is the ceiling of size over groupSize; for example, 10 elements in groups of 4
        // gives 2 + 1 = 3 groups.
        List<List<T>> res = new ArrayList<List<T>>(l.size() / groupSize + (l.size() % groupSize == 0 ? 0 : 1));
        // Each pass takes the first min(size, groupSize) elements as a subList view and then
        // narrows l to the rest, so 10 by 4 yields groups of 4, 4 and 2. The groups are views
        // backed by the input list, not copies.
        do {
            int limit = Math.min(l.size(), groupSize);
            res.add(l.subList(0, limit));
            l = l.subList(limit, l.size());
        } while (l.size() > 0);
        return res;

    }

    /**
    * 将数组转换为一个set
    */
    public static <T> Set<T> asSet(T... o) {
        // Duplicates collapse and order is not kept, since the elements go into a HashSet.
        Set<T> res = new HashSet<T>();
        res.addAll(Arrays.asList(o));
        return res;
    }

    /**
     * 转换集合元素类型 基础参数所在类 请参考 BeanUtil.updateObjFromOther 中各参数的说明
     * 
     * @param items
     * @param destType
     * @return
     * @see BeanUtil#updateObjFromOther(Object, Object, boolean, boolean,
     *      String...)
     */
    public static <T> Collection<T> convertCollectionTypes(Collection<?> items, Class<T> destType, boolean includeSuperClass,
            boolean replaceWhenNull, String... excludeFieldArray) {
        ArrayList<T> result = new ArrayList<T>();

        if (null == items) {
            return result;
        }

        // Null elements are skipped, and an element whose creation or copy throws is logged and
        // dropped, so the result can be shorter than the input.
        for (Object obj : items) {
            if (null == obj) {
                continue;
            }

            T t;
            try {
                // newInstance needs an accessible no-argument constructor on destType; a fresh
                // target is built for every element before its fields are copied from the source.
                t = destType.newInstance();
                BeanUtil.updateObjFromOther(t, obj, includeSuperClass, replaceWhenNull, excludeFieldArray);
                result.add(t);
            } catch (Exception e) {
                logger.error(e, "convertCollectionTypes: " + obj.getClass().getName() + " to " + destType.getName());
            }
        }
        return result;
    }

    /**
     * 域列表转换为以域名为key的Map
     * 
     * @param fields
     * @return
     */
    public static Map<String, Field> fields2Map(Collection<Field> fields) {
        Map<String, Field> result = new HashMap<String, Field>();

        if (null == fields) {
            return result;
        }

        for (Field f : fields) {
            if (null == f) {
                continue;
            }

            String name = f.getName();
            // Fields that share a name, such as a subclass field and the superclass field it
            // hides, overwrite each other, so the last one in iteration order wins.
            result.put(name, f);
        }

        return result;
    }

    /**
     * 使用参数创建一个ArrayList
     * 
     * @param ts
     * @return
     */
    public static <T> ArrayList<T> buildList(T... ts) {
        ArrayList<T> arrayList = new ArrayList<T>();

        if (null == ts) {
            return arrayList;
        }

        // Null elements inside the array are kept, unlike convertCollectionTypes, which skips
        // them.
        for (int i = 0; i < ts.length; i++) {
            arrayList.add(ts[i]);
        }

        return arrayList;
    }

}
