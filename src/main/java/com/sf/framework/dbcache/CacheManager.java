/*
 * Wraps one lazily opened db4o session on a local container and offers queries, stores and deletes
 * on it. Every read or write first calls __ensureDB, which opens the session on first use and
 * again after release; when no container was given, reads return null or 0 and writes are skipped.
 * Writes store or delete without committing and mark the session as written, and commit and
 * rollback act only once some write has happened. The identifier-based save, delete and update all
 * go through query(Object, String...), which matches stored instances of the same class on the
 * non-null values of the named properties.
 */
package com.sf.framework.dbcache;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.Configuration;
import com.db4o.internal.LocalObjectContainer;
import com.db4o.internal.ObjectContainerSession;
import com.db4o.query.Constraint;
import com.db4o.query.Predicate;
import com.db4o.query.Query;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.BeanUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 对持久对象进行缓存保存，在不同的客户进行读取的时候只需要进行指定的查询就可以了
 */
public class CacheManager implements ICacheManager {
	/**
	 * The session used by all operations; it is valid only while isOpened is true.
	 */
	private ObjectContainer db;

	/**
	 * Set when the session is opened and cleared when it is closed, which lets __ensureDB reopen
	 * the session after release.
	 */
	private boolean isOpened;

	/**
	 * Set by the first store or delete and never cleared in this class, so commit and rollback do
	 * nothing until some write has happened.
	 */
	private boolean useCommit = false;

	private boolean useTransaction = false;

	private LocalObjectContainer localContainer;

	private static Logger logger = LoggerFactory.getLogger(CacheManager.class);

	public CacheManager(ObjectContainer container, Configuration config) {
		// The cast throws ClassCastException for any container that is not a LocalObjectContainer.
		// The configuration argument is not kept.
		this.localContainer = (LocalObjectContainer) container;
	}

	/**
	 * Not synchronized itself; every caller here reaches it from a synchronized method.
	 */
	private void __ensureDB() {
		if (!isOpened && this.localContainer != null) {
			db = openClient();
			isOpened = true;
		}
	}

	private ObjectContainer openClient() {
		localContainer.checkClosed();
		ObjectContainerSession session;
		synchronized (localContainer.lock()) {
			session = new ObjectContainerSession(localContainer);
		}
		return session;
	}

	/**
	 * 提交
	 */
	private void __nativeCommit() throws Exception {
		if (isOpened && useCommit) {
			db.commit();
		}
		useTransaction = false;
	}

	/**
	 * 关闭
	 */
	private void __nativeClose() throws Exception {
		// Pending writes are committed before the session closes, so release keeps them. isOpened
		// is then cleared, so the next operation opens a new session.
		__nativeCommit();
		if (isOpened) {
			db.close();
			isOpened = false;
		}
	}

	/**
	 * 回滚
	 */
	private void __nativeRollback() throws Exception {
		if (isOpened && useCommit) {
			db.rollback();
		}
		useTransaction = false;
	}

	/**
	 * 释放客户
	 */
	@Override
	public synchronized void release() {
		// Close failures, including a failed commit of pending writes, are logged and swallowed.
		try {
			__nativeClose();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * 提交
	 */
	@Override
	public synchronized void commit() throws Exception {
		__nativeCommit();
	}

	/**
	 * 回滚
	 */
	@Override
	public synchronized void rollback() throws Exception {
		__nativeRollback();
	}

	private synchronized void __nativeDeleteExecute(Object object) {
		__ensureDB();
		if (!isOpened) {
			return;
		}
		// A List argument is unwrapped one level and each element deleted; a nested list inside it
		// is passed to db.delete as it is.
		if (object instanceof List) {
			List objs = (List) object;
			for (Object v : objs) {
				db.delete(v);
			}
		} else {
			db.delete(object);
		}
		useCommit = true;
		useTransaction = true;
	}

	private synchronized void __nativeStoreExecute(Object object) {
		__ensureDB();
		if (!isOpened) {
			return;
		}
		db.store(object);
		useCommit = true;
		useTransaction = true;
	}

	/**
	 * objectSet 转换为list
	 *
	 * @param objectSet
	 * @param <T>
	 * @return
	 */
	private <T> List<T> objectSetToList(ObjectSet<T> objectSet) {
		// Returns null, not an empty list, when the set has no elements, so callers of the query
		// methods must test for null.
		List<T> list = null;
		if (objectSet.hasNext()) {
			list = new ArrayList<T>();
			do {
				list.add(objectSet.next());
			} while (objectSet.hasNext());
		}
		return list;
	}

	/**
	 * 获取查询
	 * 
	 * @return
	 */
	public synchronized Query getQuery() throws Exception {
		__ensureDB();
		if (!isOpened) {
			return null;
		}
		return db.query();
	}

	/**
	 * 查询是否存在，根据指定的参数
	 * 
	 * @param object
	 * @param identifierFieldNames
	 * @return
	 * @throws Exception
	 */
	@Override
	public synchronized boolean exist(Object object, String... identifierFieldNames) throws Exception {

		// 如果不具备任何的持久化意义，则返回false
		if (identifierFieldNames == null || identifierFieldNames.length == 0) {
			return false;
		}
		// Null names and properties whose value is null add no constraint. If every named value is
		// null, the query matches any stored instance of the class: an object whose id is null
		// gives true as soon as one instance is stored.
		Query query = getQuery();
		if (query == null) {
			return false;
		}
		query.constrain(object.getClass());
		Object value = null;
		for (int i = 0; i < identifierFieldNames.length; i++) {

			if (null == identifierFieldNames[i]) {
				continue;
			}
			value = BeanUtil.getPropertyValue(object, identifierFieldNames[i]);

			if (null != value) {
				query.descend(identifierFieldNames[i]).constrain(value);
			}
		}
		ObjectSet<?> dataSet = query.execute();
		return dataSet == null ? false : dataSet.hasNext();
	}

	/**
	 * 查询指定类下面所有的属性
	 * 
	 * @param clszz
	 * @return
	 * @throws Exception
	 */
	@Override
	public synchronized <T> List<T> query(Class<T> clszz) throws Exception {

		Query query = getQuery();
		if (query == null) {
			return null;
		}
		query.constrain(clszz);
		return objectSetToList(query.execute());

	}

	/**
	 * 根据类（类仅支持就一层）;查询类中Id（唯一）
	 *
	 * @param idValue
	 * @param identifierFieldName
	 * @param clazz
	 * @return
	 * @throws Exception 异常
	 */
	@Override
	public synchronized List<?> query(Class<?> clazz, String identifierFieldName, Object idValue) throws Exception {
		// If either argument is null, the method returns null without touching the session.
		if (null == identifierFieldName || null == idValue) {
			return null;
		}
		Query query = getQuery();
		if (query == null) {
			return null;
		}
		query.constrain(clazz);
		query.descend(identifierFieldName).constrain(idValue);
		return objectSetToList(query.execute());
	}

	/**
	 * 查询具有存储意义的元素
	 * 
	 * @param object
	 * @param identifierFieldNames
	 * @return
	 * @throws Exception
	 */
	@Override
	public synchronized List<?> query(Object object, String... identifierFieldNames) throws Exception {

		// 如果不具备任何的持久化意义，则返回null
		if (identifierFieldNames == null || identifierFieldNames.length == 0) {
			return null;
		}

		Query query = getQuery();
		if (query == null) {
			return null;
		}
		// Matches the same way as exist: each non-null property value adds a constraint on that
		// field, and each skipped name widens the match.
		query.constrain(object.getClass());
		Object value = null;
		for (int i = 0; i < identifierFieldNames.length; i++) {
			if (null == identifierFieldNames[i]) {
				continue;
			}
			value = BeanUtil.getPropertyValue(object, identifierFieldNames[i]);
			if (null != value) {
				query.descend(identifierFieldNames[i]).constrain(value);
			}
		}
		return objectSetToList(query.execute());
	}

	/**
	 * 断言查询
	 * 
	 * @param predicate
	 * @param <T>
	 * @return
	 * @throws Exception
	 */
	@Override
	public synchronized <T> List<T> query(Predicate<T> predicate) throws Exception {

		__ensureDB();
		if (!isOpened) {
			return null;
		}
		return objectSetToList(db.query(predicate));
	}

	/**
	 * 断言联合器查询
	 *
	 * @param predicate
	 * @param comparator
	 * @return
	 * @throws Exception
	 */
	@Override
	public synchronized List<?> query(Predicate<?> predicate, Comparator comparator) throws Exception {
		__ensureDB();
		if (!isOpened) {
			return null;
		}
		return objectSetToList((ObjectSet<Object>) db.query(predicate, comparator));
	}

	/**
	 * 依据设置的参数查询集合
	 * 
	 * @param clszz
	 * @param querySetList
	 * @return
	 * @throws Exception
	 */
	@Override
	public synchronized List<?> query(Class<?> clszz, List<CacheQuerySet> querySetList) throws Exception {
		// 判断list中是否存在
		if (querySetList == null) {
			// A null list returns every instance of the class. An empty list gives the same result
			// through the bare class constraint below.
			return this.query(clszz);
		}

		Query query = getQuery();
		if (query == null) {
			return null;
		}
		query.constrain(clszz);
		// 连接两个查询parameter
		Constraint constrainAll = null;
		// 连接某一个查询属性
		Constraint constrainOne = null;
		Iterator<CacheQuerySet> iter = querySetList.iterator();
		CacheQuerySet querySet;
		String propName = "";
		Object propValue = null;
		while (iter.hasNext()) {
			querySet = iter.next();
			propName = querySet.getName();
			propValue = querySet.getValue();
			// Entries with a null value are skipped entirely, including their operator and link.
			if (propValue != null) {
				// An operator other than the four handled below leaves the constraint as constrain
				// created it.
				constrainOne = query.descend(propName).constrain(propValue);
				// EQUAL 等于=
				if (querySet.getOper() == CacheQuerySet.EQUAL) {
					constrainOne.equal();
					// LARGE 大于 >
				} else if (querySet.getOper() == CacheQuerySet.GREATER) {
					constrainOne.greater();
					// LESS 小于 <
				} else if (querySet.getOper() == CacheQuerySet.SMALLER) {
					constrainOne.smaller();
					// LIKE 模糊查询
				} else if (querySet.getOper() == CacheQuerySet.LIKE) {
					constrainOne.like();
				}
				// The first kept entry becomes the anchor, so its link value is ignored. Each later
				// entry is joined to the anchor with AND when link is 1 and OR when link is 0, and the
				// join becomes the anchor. Any other link value adds no explicit join.
				if (constrainAll == null) {
					constrainAll = constrainOne;
					continue;
				}
				// AND
				if (querySet.getLink() == CacheQuerySet.AND) {
					constrainAll = constrainAll.and(constrainOne);
					continue;
				}
				// OR
				if (querySet.getLink() == CacheQuerySet.OR) {
					constrainAll = constrainAll.or(constrainOne);
				}
			}
		}

		return objectSetToList(query.execute());
	}

	/**
	 * 对一般持久的对象进行存储
	 *
	 * @param object
	 * @throws Exception
	 */
	@Override
	public void save(Object object) throws Exception {
		if (null == object) {
			return;
		}
		// Stores without committing; the write stays pending until commit, rollback or release.
		__nativeStoreExecute(object);
	}

	/**
	 * 持久化对象集合
	 *
	 * @param objects
	 * @throws Exception 异常
	 */
	@Override
	public void save(List<Object> objects) throws Exception {
		if (null == objects || objects.isEmpty()) {
			return;
		}
		for (Object object : objects) {
			save(object);
		}
	}

	/**
	 * 持久化对象集合
	 *
	 * @param objects
	 * @param identifierFieldNames 关心的键值
	 * @throws Exception
	 */
	@Override
	public void save(List<Object> objects, String... identifierFieldNames) throws Exception {
		if (null == objects || objects.isEmpty()) {
			return;
		}

		for (Object object : objects) {
			save(object, identifierFieldNames);
		}
		
	}

	/**
	 * 扩展的持久化，根据objet和指定具备持久化意义的参数列表identifierFieldNames，分以下情况 1.
	 * 如果identifierFieldNames == null 则直接持久化 2. 如果identifierFieldNames
	 * != null && 没有持久化结果 则直接进行持久化 3. 如果identifierFieldNames != null &&
	 * 有持久化结果 则不做任何的动作
	 * 
	 * @param object 对象
	 * @param identifierFieldNames 关心的键值
	 * @throws Exception
	 */
	@Override
	public void save(Object object, String... identifierFieldNames) throws Exception {
		if (null == object) {
			return;
		}
		// Only a null array stores directly. An empty array makes query return null, so the object
		// is stored then too, while names whose values are all null match any stored instance and
		// prevent the store.
		if (null == identifierFieldNames) {
			save(object);
			return;
		}
		List<?> interObjects = query(object, identifierFieldNames);

		if (interObjects != null && interObjects.size() > 0) {
			return;
		}
		save(object);
	}

	/**
	 * 根据对象进行删除
	 * 
	 * @param object 对象
	 * @param identifierFieldNames 关心的属性
	 * @throws Exception
	 */
	@Override
	public void delete(Object object, String... identifierFieldNames) throws Exception {
		if (null == object) {
			return;
		}
		// Nothing is deleted with null names. An empty array deletes nothing either, because query
		// returns null for it.
		if (null == identifierFieldNames) {
			return;
		}
		List<?> interObjects = query(object, identifierFieldNames);
		if (interObjects != null ) {
			for (Object interObject : interObjects) {
				__nativeDeleteExecute(interObject);
			}
		}
	}

	/**
	 * 基本删除
	 * 
	 * @param object 对象
	 * @throws Exception 异常
	 */
	@Override
	public void delete(Object object) throws Exception {
		if (null == object) {
			return;
		}
		__nativeDeleteExecute(object);
	}

	/**
	 * 根据指定的断言进行删除
	 * 
	 * @param predicate
	 * @throws Exception
	 */
	@Override
	public Boolean delete(Predicate<?> predicate) throws Exception {
		if (null == predicate) {
			return false;
		}
		// Returns true whenever the predicate is non-null, even if nothing matched or no session
		// could be opened.
		List<?> interObjects = query(predicate);
		if (interObjects != null ) {
			for (Object interObject : interObjects) {
				__nativeDeleteExecute(interObject);
			}
		}
		return true;
	}

	/**
	 * 对存在，且标识符相同进行删除
	 * 
	 * @param objects 对象集合
	 * @param identifierFieldNames 关心的参数
	 * @throws Exception
	 */
	@Override
	public void delete(List<Object> objects, String... identifierFieldNames) throws Exception {
		if (null == objects || objects.isEmpty()) {
			return;
		}
		for (Object object : objects) {
			delete(object, identifierFieldNames);
		}
	}

	/**
	 * 更新对象，并且拷贝非空属性
	 * 
	 * @param object 对象
	 * @param identifierFieldNames 关心的属性
	 * @throws Exception 异常
	 */
	@Override
	public void update(Object object, String... identifierFieldNames) throws Exception {
		update(object, false, identifierFieldNames);
	}

	/**
	 * 更新对象
	 * 
	 * @param object 对象
	 * @param nullValueCopy 是否拷贝 null
	 * @param identifierFieldNames 关心的属性
	 * @throws Exception 异常
	 */
	@Override
	public void update(Object object, boolean nullValueCopy, String... identifierFieldNames) throws Exception {
		if (null == object) {
			return;
		}
		// When matches exist, each match is passed with the argument to BeanUtil.copyProperties
		// and then stored, so the argument itself is not stored. When there are no names or no
		// match, the argument is saved as a new object, so update(order) with no names always
		// inserts.
		List<?> interObjects = query(object, identifierFieldNames);
		if (interObjects != null) {
			for (Object interObject : interObjects) {
				BeanUtil.copyProperties(object, interObject, nullValueCopy);
				__nativeStoreExecute(interObject);
			}
		} else {
			save(object);
		}
	}

	/**
	 * 更新一组对象
	 * 
	 * @param objects 对象
	 * @param identifierFieldNames 关心的属性
	 * @throws Exception 异常
	 */
	@Override
	public void update(List<Object> objects, String... identifierFieldNames) throws Exception {
		if (null == objects || objects.isEmpty()) {
			return;
		}
		for (Object object : objects) {
			if (null == object) {
				continue;
			}
			update(object, identifierFieldNames);
		}
	}

	/**
	 * 更新一个对象，并且拷贝属性
	 * 
	 * @param objects 对象集合
	 * @param nullValueCopy 是否拷贝 null
	 * @param identifierFieldNames 关心的属性
	 * @throws Exception
	 */
	@Override
	public void update(List<Object> objects, boolean nullValueCopy, String... identifierFieldNames) throws Exception {
		if (null == objects || objects.isEmpty()) {
			return;
		}
		for (Object object : objects) {
			if (null == object) {
				continue;
			}
			update(object, nullValueCopy, identifierFieldNames);
		}

	}


	/**
	 * 是否被打开
	 * 
	 * @return
	 */
	public boolean isOpened() {
		return isOpened;
	}

	@Override
	public synchronized int count(Class<?> claszz) throws Exception {
		// Returns 0 when no session can be opened, the same as for a class with no stored
		// instances.
		Query query = getQuery();
		if (query == null) {
			return 0;
		}
		query.constrain(claszz);
		ObjectSet<Object> execute = query.execute();
		if(null != execute){
			return execute.size();
		}
		return 0;
	}

	@Override
	public synchronized int count(Predicate<?> predicate) throws Exception {
		__ensureDB();
		if (!isOpened) {
			return 0;
		}
		ObjectSet<?> execute = db.query(predicate);
		if(null != execute){
			return execute.size();
		}
		return 0;
	}

	@Override
	public <T> List<T> query(Predicate<T> predicate, int start, int end) throws Exception {
		// Not synchronized itself; the four-argument form it calls is.
		return query(predicate, start, end, null);
	}

	@Override
	public synchronized <T> List<T> query(Predicate<T> predicate, int start, int end, Comparator<T> comparator) throws Exception {
		if(start < 0){
			return null;
		}
		__ensureDB();
		if (!isOpened) {
			return null;
		}

		ObjectSet<T> query = null;
		if(null != comparator){
			query = db.query(predicate, comparator);
		}else {
			query = db.query(predicate);
		}

		// A negative start has already returned null. end is clipped to the number of matches and
		// the range is half-open: with 10 matches, start 5 and end 20 return elements 5 to 9,
		// start 12 returns null, and start equal to end returns an empty list.
		int count = query.size();
		if (end > count) {
			end = count;
		}
		if(start > end){
			return null;
		}
		return query.subList(start, end);

	}
}
