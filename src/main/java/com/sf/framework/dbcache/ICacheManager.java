package com.sf.framework.dbcache;

import com.db4o.query.Predicate;

import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * Title: ICacheManager
 * </p>
 *
 */

public interface ICacheManager {
    /**
     * release()
     */
    void release();

    /**
     * commit()
     * @throws Exception 系统异常
     */
    void commit() throws Exception;

    /**
     * rollback()
     * @throws Exception 系统异常
     */
    void rollback() throws Exception;

    /**
     * fields is varargs. When a caller gives none, the implementation receives an empty array.
     */
    boolean exist(Object example, String... fields) throws Exception;

    int count(Predicate<?> match) throws Exception;

    int count(Class<?> clszz) throws Exception;
    /**
     * @param <T> Generic Type
     * @param clszz
     *            Struct Class
     * @return returnVar
     * @throws Exception EXCEPTION
     */
    <T> List<T> query(final Class<T> clszz) throws Exception;

    /**
     * @param clszz
     *            Struct Class
     * @param fieldName
     *            attribute
     * @param fieldValue
     *            value
     * @return returnVar
     * @throws Exception
     *             EXCEPTION
     */
    List<?> query(final Class<?> clszz, final String fieldName, final Object fieldValue)
            throws Exception;

    @SuppressWarnings("unchecked")
    List<?> query(final Object example, final String... fields)
            throws Exception;

    @SuppressWarnings({ "unchecked" })
    <T> List<T> query(final Predicate<T> match) throws Exception;

    @SuppressWarnings({ "unchecked" })
    <T> List<T> query(final Predicate<T> match, int offset, int numOfRows)
            throws Exception;

    @SuppressWarnings({ "unchecked" })
    <T> List<T> query(final Predicate<T> match, int offset, int numOfRows, Comparator<T> comparator)
            throws Exception;

    /**
     * A raw Comparator is accepted without checking its type against the predicate's type.
     */
    @SuppressWarnings({ "rawtypes" })
    List<?> query(final Predicate<?> match, Comparator comparator) throws Exception;

    /**
     * 多条件查询
     * @param clszz class
     * @param querySets querySets
     * @return s
     * @throws Exception e
     */
    @SuppressWarnings({ "rawtypes" })
    List<?> query(Class<?> clszz, List<CacheQuerySet> querySets)
            throws Exception;

    /**
     * @param data
     *            Save Object
     * @throws Exception
     *             EXCEPTION
     */
    void save(final Object data) throws Exception;

    /**
     * save Bach data object to db
     * @param listData List<Object>
     * @throws Exception System Exception
     */
    void save(final List<Object> listData) throws Exception;

    /**
     * save Bach data object to db
     * @param listData List<Object>
     * @throws Exception System Exception
     */
    void save(final List<Object> listData, String... strField) throws Exception;

    /**
     * A call with one argument picks save(Object), since varargs overloads are tried last. A List
     * whose static type is not List<Object> picks this method, not the list overload.
     */
    void save(Object object, String... strField) throws Exception;

    /**
     * @param example
     *            delete Object
     * @throws Exception
     *             EXCEPTION
     */
    void delete(Object example, final String... fields) throws Exception;

    /**
     * @param data
     *            delete Object
     * @throws Exception
     *             EXCEPTION
     */
    void delete(final Object data) throws Exception;

    /**
     * Boxed Boolean may be null, so callers that unbox should check first.
     */
    Boolean delete(final Predicate<?> match) throws Exception;

    /**
     * @param listData
     *            datas
     * @throws Exception
     *             EXCEPTION
     */
    void delete(final List<Object> listData, String... strField) throws Exception;

    /**
     * @param data
     *            update data
     * @throws Exception
     *             EXCEPTION
     */
    void update(final Object data, String... strField) throws Exception;

    /**
     * @param data
     *            update data
     * @param nullValueCopy
     *            also copy null properties onto the stored object
     * @param strField
     *            update field
     * @throws Exception
     *             EXCEPTION
     */
    void update(final Object data, boolean nullValueCopy, String... strField) throws Exception;

    /**
     * @param listData
     *            datas
     * @throws Exception
     *             EXCEPTION
     */
    void update(final List<Object> listData, String... strField) throws Exception;

    /**
     * @param listData
     *            datas
     * @param nullValueCopy
     *            also copy null properties onto the stored objects
     * @throws Exception
     *             EXCEPTION
     */
    void update(final List<Object> listData, boolean nullValueCopy, String... strField) throws Exception;

}
