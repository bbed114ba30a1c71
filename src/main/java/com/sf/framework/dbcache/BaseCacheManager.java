/*
 * Reads typed rows from the cache through CacheManager's predicate queries and selects the rows
 * whose deal time is due. Each public read catches any failure, rolls back the shared session
 * through doRollBack and logs it, so callers get null instead of an exception. loadData keeps a
 * requested number of due rows, sorted by deal time with the oldest first. resetData stores and
 * commits rows one at a time.
 */
package com.sf.framework.dbcache;

import com.db4o.ObjectContainer;
import com.db4o.config.Configuration;
import com.db4o.query.Predicate;
import com.sf.common.domain.BaseClient;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public  class BaseCacheManager<T extends BaseClient> extends CacheManager{
    private static Logger logger = LoggerFactory.getLogger(BaseCacheManager.class);

    public BaseCacheManager(ObjectContainer objectContainer, Configuration config) {
        super(objectContainer, config);
    }


    public List<T> loadAllData() {
        List<T> list=null;
        try {
            list = query(new Predicate<T>() {
                @Override
                public boolean match(T t) {
                    return true;
                }
            });
        } catch (Exception e) {
            doRollBack();
            logger.error(e, "loadAllData exception");
        }
        return list;
    }

    public int loadTotalNum() {
        List<T> list=null;
        try {
            list = query(new Predicate<T>() {
                @Override
                public boolean match(T t) {
                    return true;
                }
            });
        } catch (Exception e) {
            doRollBack();
            logger.error(e, "loadAllData exception");
        }
        // This branch is reached both on failure and on an empty store, because CacheManager
        // returns null rather than an empty list when nothing matches.
        if(list == null){
            logger.info("读取第三方模板数据,获取的数据为空,本地db数据库中不存在查询的订单order数据.");
            return 0;
        }
        int size = list.size();
        logger.info("加载的"+list.toString() +"对象数量为："+size);
        return size;
    }


    /**
     * A negative count makes subList in loadByCount throw, and that lands in this catch: the
     * session is rolled back and null is returned, as for count -1 with three due rows.
     */
    public List<T> loadData(int count) {
        List<T> list = null;
        try {
            list = loadByCount(count);
        } catch (Exception e) {
            doRollBack();
            logger.error(e, "loadData exception");
        }
        return list;
    }

    /**
     * 按照指定数量加载出来order
     *
     * @param count
     * @return
     * @throws Exception
     */
    private List<T> loadByCount(int count) throws Exception {

        Calendar now = Calendar.getInstance();
        Calendar oneHourBefore = Calendar.getInstance();
        oneHourBefore.add(Calendar.HOUR_OF_DAY, -1);

        List<T>  result = (List<T>) this.query(new Predicate<T>() {
            @Override
            public boolean match(T t) {
                // A row is due when it has no deal time or its deal time is at or before the
                // moment the method started. now is read once, so every row is compared with the
                // same instant.
                if (t.getDealTm() == null || t.getDealTm().before(now.getTime()) || t.getDealTm().equals(now.getTime())) {
                    return true;
                }
                return false;
            }
        }, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return Comparator.nullsFirst(Comparator.<java.util.Date> naturalOrder()).compare(o1.getDealTm(), o2.getDealTm());
            }
        });

        // Results come sorted by earliest deal time, rows without one first, so the trim keeps the
        // oldest due rows. If count is at least the size, all rows are kept.
        if (result != null && result.size() > 0) {
            if (result.size() > count) {
                result = result.subList(0, count);
            }
        }
        return result;
    }

    /**
     * 更新status
     *
     * @param list
     */
    private void updateStatus(List<T> list) throws Exception {
        // Every row gets the same deal time, one minute after the call, so loadByCount skips these
        // rows until that minute has passed. Rows are stored one by one and committed once; a null
        // or empty list commits nothing.
        Calendar dealtm = Calendar.getInstance();
        dealtm.add(Calendar.MINUTE, 1);
        if (list != null && list.size() > 0) {
            for (T t : list) {
                t.setDealTm(dealtm.getTime());
                this.save(t);
            }
            this.commit();
        }
    }

    /**
     * 重置所有的数据。
     *
     * @param data
     */
    public void resetData(List<T> data) {
    	if (data != null && data.size() > 0) {
			for (T t : data) {
				try {
					// Each row is committed on its own, so a failure rolls back only that row's
					// uncommitted store, and the loop goes on with the next row.
					this.save(t);
					this.commit();
				} catch (Exception e) {
					logger.error(e, "resetDate exception");
					this.doRollBack();
				}
			}
		}
    }

    private void doRollBack() {
        try {
            this.rollback();
        } catch (Exception e) {
            logger.error(e, "rollbackexception");
        }
    }
}
