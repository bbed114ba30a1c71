/*
 * Checks BaseTaskCacheManager over a db4o file in a temporary directory. Three Upload entities are
 * saved and committed, loadData claims the two whose dealTm has passed, and resetData then
 * deletes, keeps or re-queues each one by its sucProcessMode and success flag. The last step makes
 * the commit fail by creating a directory named tasks.yap.tmp beside the store, and expects the
 * exception to reach the caller.
 */
package com.sf.framework.task.cachemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.db4o.ObjectContainer;
import com.sf.framework.dbcache.CacheServerFactory;
import com.sf.framework.task.domain.BaseEntityClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class BaseTaskCacheManagerTest {

    @TempDir
    Path dir;

    /**
     * Smallest BaseEntityClient the manager accepts: the constructor passes sucProcessMode and a
     * fixed second value to the base and sets dealTm, so whether an entity is due depends only on
     * the time the test gives it.
     */
    public static class Upload extends BaseEntityClient {
        Upload(String sucProcessMode, long dealTm) {
            super(sucProcessMode, "CONTINUE");
            setDealTm(new Date(dealTm));
        }
    }

    @Test
    public void claimsDueEntitiesAndResetsThemByResult() throws Exception {
        ObjectContainer db = CacheServerFactory.getGenericObjectServer(null, dir.resolve("tasks.yap").toString());
        BaseTaskCacheManager<Upload> cache = new BaseTaskCacheManager<Upload>(db, null);
        long now = System.currentTimeMillis();
        // A dealTm one second in the past makes this entity and the next one due. notDue is a
        // minute ahead and must not be claimed.
        Upload deleteWhenDone = new Upload("1", now - 1000);
        Upload keepWhenDone = new Upload("0", now - 1000);
        Upload notDue = new Upload("1", now + 60000);
        for (Upload u : Arrays.asList(deleteWhenDone, keepWhenDone, notDue)) {
            cache.save(u);
        }
        cache.commit();

        // claimed entities are in progress (status 1) and due again in ten minutes
        List<Upload> claimed = cache.loadData(10);
        // Only the two past-due entities come back. Claiming sets each one to status 1 and counts
        // one attempt in dealnum.
        assertEquals(2, claimed.size());
        for (Upload u : claimed) {
            assertEquals(1, u.getStatus());
            assertEquals(1, u.getDealnum());
        }
        // Both due entities are now in progress, so a second claim finds nothing and the manager
        // returns null, not an empty list.
        assertNull(cache.loadData(10));

        deleteWhenDone.setDealSucc(true);
        keepWhenDone.setDealSucc(true);
        notDue.setStatus(1);
        cache.resetData(Arrays.asList(deleteWhenDone, keepWhenDone, notDue));
        // deleteWhenDone has sucProcessMode "1" and succeeded, so it is removed and two stored
        // entities remain. keepWhenDone has "0", so it stays with status 2.
        assertEquals(2, cache.count(Upload.class));
        assertEquals(2, keepWhenDone.getStatus());
        // a failed one waits again
        assertEquals(0, notDue.getStatus());

        // a commit that fails (the store file cannot be written) reaches the caller, who tries again
        Files.createDirectory(dir.resolve("tasks.yap.tmp"));
        // While the directory blocks the write, the commit inside resetData throws a
        // RuntimeException. The directory is deleted again before release and close.
        assertThrows(RuntimeException.class, () -> cache.resetData(Arrays.asList(keepWhenDone)));
        Files.delete(dir.resolve("tasks.yap.tmp"));
        cache.release();
        db.close();
    }
}
