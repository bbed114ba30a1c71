/*
 * Runs a task loop over stored offline weighing entities. Each batch is grouped by type,
 * serialized to JSON and sent in one request to the server. The server's success flag is then
 * written onto each entity, so the shared reset step can delete the row, mark it processed or
 * requeue it. Before the loop starts and before each batch, old processed rows are purged, at most
 * once per calendar day per instance as tracked by executionDay. The send method is static and
 * keeps no state, so it can also be used outside the loop.
 */
package com.sf.framework.offline.task;

import com.db4o.query.Predicate;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.offline.domain.OfflineEntity;
import com.sf.framework.task.AbstractTask;
import com.sf.framework.task.cachemanager.BaseTaskCacheManager;
import com.sf.framework.task.cachemanager.ITaskCacheManager;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.integration.clientrpc.domain.Common.CommonRespInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OfflineTask extends AbstractTask<OfflineEntity> {

    private static final Logger logger = LoggerFactory.getLogger(OfflineTask.class);

    /**
     * Day string of the last purge, or null before the first one. A copy made by getObject starts
     * with the value held at cloning time and then tracks its own.
     */
    private String executionDay;

    /**
     * Comparing two strings in this format tells whether the calendar day has changed since the
     * last purge.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Processed rows with a dealTm earlier than midnight this many days ago are purged.
     */
    private static final int NUMBER_OF_DAYS = 6;

    /**
     * AbstractTask's field initializer calls this during construction, before sdf and executionDay
     * are set, so it may only use static state such as DBUtil.
     */
    @Override
    protected ITaskCacheManager<OfflineEntity> getCacheManager() {
        return DBUtil.getOfflienPushCacheManager();
    }

    @Override
    public void start() {
        // The purge must come first because super.start() blocks in the batch loop until the task
        // is stopped.
        cleanWeighings();
        super.start();
    }

    @Override
    public void dealWith(List<OfflineEntity> data) {
        // This runs for every batch, but after the day's first purge it returns at once on the day
        // check.
        cleanWeighings();
        if (CommonUtil.isNotEmpty(data)) {
            // 发送脱机数据
            OfflineTask.sendOfflineWeightData(data);
        }
    }

    @SuppressWarnings("unchecked")
    public static boolean sendOfflineWeightData(List<? extends OfflineEntity> data) {
        // data must be non-null, because its size is read before anything else.
        logger.info(Thread.currentThread().getName() + " dealWith begin total: " + data.size());
        HashMap<String, List<String>> dataMap = new HashMap<String, List<String>>();
        boolean isSuccess = false;
        // Example: entities of types A, B, A give {A: [json1, json3], B: [json2]}, and the whole
        // map is sent in a single request.
        for (OfflineEntity dto : data) {
            String type = dto.getType();
            if (!dataMap.containsKey(type)) {
                List<String> list = new ArrayList<String>();
                dataMap.put(type, list);
            }
            dataMap.get(type).add(CommonUtil.getJSONByObject(dto));
        }
        try {
            // 发送脱机数据
            Object sendData = ClientTransport.sendData("/weightandorder/saveOffline", dataMap);
            // 判断返回结果
            String result = (String) sendData;
            CommonRespInfo<Object> resp = CommonUtil.getObjectByJSON(result, CommonRespInfo.class);
            isSuccess = resp.getIsSucc();
            // The single server flag is applied to the whole batch. If an exception occurs, no
            // flags are set and the method returns false.
            for (OfflineEntity oi : data) {
                oi.setDealSucc(isSuccess);
            }
        } catch (Exception e) {
            logger.error(e, "sendOfflineWeightData exception");
        }
        logger.info(Thread.currentThread().getName() + " dealWith end result: " + isSuccess);
        return isSuccess;
    }

    // 删除过期数据
    private void cleanWeighings() {
        // The first call on an instance records today and still runs the purge. Later calls on the
        // same day return early, and the first call on a new day purges again.
        if (executionDay == null) {
            executionDay = sdf.format(new Date());
        } else {
            String today = sdf.format(new Date());
            if (today.equals(executionDay)) {
                return;
            }
            executionDay = today;
        }

        // Example: at any time on day D, the cutoff becomes 00:00:00 of day D minus 6.
        // Milliseconds are not cleared.
        final Calendar beforeDate = Calendar.getInstance();
        beforeDate.set(Calendar.HOUR_OF_DAY, 0);
        beforeDate.set(Calendar.MINUTE, 0);
        beforeDate.set(Calendar.SECOND, 0);
        // 6天之前数据
        beforeDate.add(Calendar.DAY_OF_MONTH, -NUMBER_OF_DAYS);
        BaseTaskCacheManager offlinePushCacheManager = DBUtil.getOfflienPushCacheManager();
        try {
            // Matches processed rows (status 2) whose dealTm is before the cutoff or null.
            List<OfflineEntity> list = offlinePushCacheManager.query(new Predicate<OfflineEntity>() {
                public boolean match(OfflineEntity t) {
                    if (isBefore(t.getDealTm(), beforeDate.getTime()) && 2 == t.getStatus()) {
                        return true;
                    }
                    return false;
                }
            });
            if (list != null) {
                for (OfflineEntity w : list) {
                    // A failed delete is logged and skipped, so the other rows are still deleted
                    // and committed together.
                    try {
                        // 删除过期数据
                        offlinePushCacheManager.delete(w);
                    } catch (Exception e) {
                        logger.error(e, "delete err");
                    }
                }
                try {
                    offlinePushCacheManager.commit();
                } catch (Exception e) {
                    logger.error(e, "delete commit err");
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * A null dealTm counts as before the cutoff, so rows with no time set are purged too.
     */
    private boolean isBefore(Date dealTm, Date beforeTm) {
        return (dealTm == null || dealTm.before(beforeTm));
    }

}
