package com.sf.framework.offline.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.core.transport.HttpTransporterFactory;
import com.sf.framework.main.HandShake;
import com.sf.framework.offline.OfflineBiz;
import com.sf.framework.offline.domain.OfflineEntity;
import com.sf.framework.task.AbstractTask;
import com.sf.framework.task.ClientTaskManager;
import com.sf.framework.task.cachemanager.BaseTaskCacheManager;
import com.sf.framework.task.datacontainer.AbstractDataContainer;
import com.sf.framework.task.factory.TaskBeanFactory;
import com.sf.framework.util.db.DBUtil;
import com.sf.integration.clientrpc.domain.ClientUser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

import standin.server.StandInServer;

/**
 * The offline queue as sign-in starts it: due records go to /weightandorder/saveOffline; an accepted
 * batch is deleted (mode "1") or marked done (status 2), a refused one waits for a retry.
 */
public class OfflineTaskTest {

    /**
     * A plug-in's offline record with one business field.
     */
    public static class WeighRecord extends OfflineEntity {

        private static final long serialVersionUID = 1L;

        private String waybillNo;

        public WeighRecord(String waybillNo, String sucProcessMode) {
            setSucprocssmode(sucProcessMode);
            this.waybillNo = waybillNo;
        }

        @Override
        public String getType() {
            return "offlineTaskTest";
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void dueRecordsReachTheServerAndLeaveTheQueueOrWaitForRetry() throws Exception {
        StandInServer server = StandInServer.create(Paths.get(""));
        server.start();
        Path received = Paths.get("data/standin/offline/offlineTaskTest.jsonl");
        Files.deleteIfExists(received);
        WeighRecord deleted = new WeighRecord("755123456788", "1");
        WeighRecord marked = new WeighRecord("755123456796", "2");
        WeighRecord refused = new WeighRecord(null, "1");
        try {
            stopRunningTasks();
            HttpTransporterFactory.init();
            HashMap<String, Object> user = new HashMap<>();
            user.put("username", "demo");
            user.put("password", DigestUtils.md5Hex("Passw0rd"));
            Map<String, Object> reply = (Map<String, Object>) ClientTransport.sendDataByHttps("/loginmgmt/guiLogin", user);
            HandShake.doHand();
            UserContent.getInstance().setUser((ClientUser) reply.get("user"));
            UserContent.getInstance().setTaskConfigs(reply.get("taskConfig"));
            // The sign-in's config waits a minute between empty loads; the test cannot.
            UserContent.getInstance().getTaskConfigs().get(0).setLoadInterval(300L);
            ApplicationContent.getInstance().loginAfterInit();

            assertTrue(OfflineBiz.saveDate(deleted).getIsSucc());
            assertTrue(OfflineBiz.saveDate(marked).getIsSucc());
            new ClientTaskManager().doScheduler();
            wakeWaitingTasks();
            WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> stored(deleted) == null
                    && stored(marked).getStatus() == 2);
            List<String> lines = Files.readAllLines(received);
            assertEquals(2, lines.size());
            assertTrue(lines.get(0).contains("755123456788") || lines.get(1).contains("755123456788"));

            // No business data: the server refuses the batch, and the record waits about 10 minutes.
            assertTrue(OfflineBiz.saveDate(refused).getIsSucc());
            WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> stored(refused).getDealnum() == 1
                    && stored(refused).getStatus() == 0);
            assertTrue(stored(refused).getDealTm().after(new Date(System.currentTimeMillis() + 5 * 60000)));
            assertEquals(2, Files.readAllLines(received).size());
        } finally {
            SystemContent.getInstance().setEncryptKey("");
            UserContent.getInstance().logout();
            stopRunningTasks();
            BaseTaskCacheManager<OfflineEntity> queue = DBUtil.getOfflienPushCacheManager();
            for (WeighRecord r : new WeighRecord[] { marked, refused }) {
                if (stored(r) != null) {
                    queue.delete(stored(r));
                }
            }
            queue.commit();
            server.stop();
        }
    }

    /**
     * Stops the offline tasks that an earlier sign-in in this JVM started.
     */
    private static void stopRunningTasks() {
        AbstractTask<?> task = TaskBeanFactory.getOrignBean(OfflineTask.class.getName());
        while (task != null && !task.getTaskQueue().isEmpty()) {
            task.getTaskQueue().peek().stop();
        }
    }

    /**
     * Wakes the stopped tasks that wait for records (a sign-in's task waits a minute between loads,
     * holding the queue's lock): an interrupt ends the wait, and the due records are their last batch.
     */
    private static void wakeWaitingTasks() {
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(AbstractDataContainer.class.getName())
                    && f.getMethodName().equals("sleep"))) {
                thread.interrupt();
            }
        });
    }

    /**
     * @return the record of the local queue with that record's id, or null
     */
    @SuppressWarnings("unchecked")
    private static OfflineEntity stored(OfflineEntity record) throws Exception {
        List<OfflineEntity> all = DBUtil.getOfflienPushCacheManager().query(OfflineEntity.class);
        return all == null ? null : all.stream().filter(e -> e.getId().equals(record.getId())).findFirst().orElse(null);
    }
}
