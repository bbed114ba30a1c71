/*
 * Stores task entities through the inherited object store and moves them through status 0
 * (waiting), 1 (claimed) and 2 (processed). loadData picks due rows, caps them at the requested
 * count and marks them claimed with a ten-minute deadline, all in one commit. resetData later
 * deletes each row, marks it processed or returns it to waiting according to its success flag,
 * again in one commit. A claimed row whose result never comes back becomes selectable again thirty
 * minutes after its deadline.
 */
package com.sf.framework.task.cachemanager;

import com.db4o.ObjectContainer;
import com.db4o.config.Configuration;
import com.db4o.query.Predicate;
import com.sf.framework.dbcache.CacheManager;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.domain.BaseEntityClient;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseTaskCacheManager<T extends BaseEntityClient> extends CacheManager implements ITaskCacheManager<T> {

    private static Logger logger = LoggerFactory.getLogger(BaseTaskCacheManager.class);

    public BaseTaskCacheManager(ObjectContainer objectContainer, Configuration config) {
        super(objectContainer, config);
    }

    /**
     * On failure it rolls back and returns null, so rows whose claim was not saved are not handed
     * out.
     */
    public List<T> loadData(int count) {
        List<T> list = null;
        try {
            // 获取符合条件的数据集合
            list = loadByCount(count);
            // 更新状态
            updateStatus(list);
        } catch (Exception e) {
            doRollBack();
            logger.error(e, "loadData exception");
            list = null;
        }
        return list;
    }

    private List<T> loadByCount(final int count) throws Exception {
        final Calendar now = Calendar.getInstance();
        final Calendar before = Calendar.getInstance();
        // Example: a row claimed at minute 0 gets deadline minute 10 and matches the status-1
        // branch again only after minute 40.
        before.add(Calendar.MINUTE, -30);
        // 条件：待处理且已到处理时间，或处理中且处理时间已超过30分钟
        List<T> result = query(new Predicate<T>() {
            public boolean match(T t) {
                // A null dealTm counts as due.
                if (isBefore(t.getDealTm(), now.getTime()) && 0 == t.getStatus()) {
                    return true;
                } else if (isBefore(t.getDealTm(), before.getTime()) && 1 == t.getStatus()) {
                    return true;
                }
                return false;
            }
        });

        if (result != null && result.size() > count) {
            // Rows beyond count stay untouched and are picked up by a later load.
            result = result.subList(0, count);
        }
        return result;
    }

    private boolean isBefore(Date dealTm, Date beforeTm) {
        return (dealTm == null || dealTm.before(beforeTm));
    }

    // 更新状态
    private void updateStatus(List<T> list) throws Exception {
        if (list != null && list.size() > 0) {
            for (T t : list) {
                // 设置下次处理时间
                t.setDealTm(getDealTm(t));
                t.setStatus(1);
                // dealnum counts how many times the row has been claimed.
                t.setDealnum(t.getDealnum() + 1);
                save(t);
            }
            commit();
        }
    }

    @SuppressWarnings("rawtypes")
    private Date getDealTm(T w) {
        // The argument is not used. The deadline is always ten minutes from now.
        Calendar dealtm = Calendar.getInstance();
        dealtm.add(Calendar.MINUTE, 10);
        return dealtm.getTime();
    }

    // 重置状态
    public void resetData(List<T> data) {
        // 如果data不为空，则操作容器
        if (data != null && data.size() > 0) {
            try {
                for (T t : data) {
                    // 脱机处理成功时
                    if (t.isDealSucc()) {
                        if ("1".equals(t.getSucprocssmode())) {
                            // 删除脱机称重数据
                            delete(t);
                        } else {
                            // 设置已处理
                            t.setStatus(2);
                            // Status-2 rows are later purged by OfflineTask's daily cleanup once
                            // they are six days old.
                            save(t);
                        }
                        // 脱机处理失败设置状态为等待处理
                    } else {
                        // dealTm still holds the claim deadline, so the row becomes due again only
                        // after that deadline passes.
                        t.setStatus(0);
                        save(t);
                    }
                }
                // One commit for the whole batch. Any failure rolls back every change in it and is
                // thrown on, so the caller can try again.
                commit();
            } catch (Exception e) {
                logger.error(e, "resetDate exception");
                doRollBack();
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Rollback errors are only logged, so the original failure is what gets logged and thrown.
     */
    private void doRollBack() {
        try {
            rollback();
        } catch (Exception e) {
            logger.error(e, "rollbackexception");
        }
    }

}
