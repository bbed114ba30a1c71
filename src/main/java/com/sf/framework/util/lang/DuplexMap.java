package com.sf.framework.util.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * 一一对应的双向 Map
 * <p>
 * Each key maps to one value and each value belongs to one key: putting a value that another key
 * already holds moves it to the new key, so size() counts the pairs.
 *
 * @param <K>
 * @param <V>
 */
public class DuplexMap<K, V> {

    private final Map<K, V> keyToValue = new HashMap<K, V>();

    private final Map<V, K> valueToKey = new HashMap<V, K>();

    public DuplexMap() {
    }

    /**
     * 放入一对键值
     *
     * @param key
     * @param value
     * @return 该键原来的值，没有时返回 null
     */
    public V put(K key, V value) {
        V old = keyToValue.get(key);
        if (keyToValue.containsKey(key)) {
            valueToKey.remove(old);
        }
        if (valueToKey.containsKey(value)) {
            keyToValue.remove(valueToKey.remove(value));
        }
        keyToValue.put(key, value);
        valueToKey.put(value, key);
        return old;
    }

    /**
     * 按键取值
     *
     * @param key
     * @return 没有时返回 null
     */
    public V get(Object key) {
        return keyToValue.get(key);
    }

    /**
     * 键值对数
     *
     * @return
     */
    public int size() {
        return keyToValue.size();
    }
}
