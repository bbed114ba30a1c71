/*
 * Stores four Job records with different deal times in a db4o file through BaseCacheManager, then
 * checks which records loadData returns and in what order.
 */
package com.sf.framework.dbcache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.db4o.ObjectContainer;
import com.sf.common.domain.BaseClient;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class BaseCacheManagerTest {

    @TempDir
    Path dir;

    /**
     * The name field is only there to identify each record in the asserted lists.
     */
    public static class Job extends BaseClient {
        private static final long serialVersionUID = 1L;
        private final String name;

        Job(String name, Date dealTm) {
            this.name = name;
            setDealTm(dealTm);
        }
    }

    @Test
    public void loadsDueRecordsOldestFirst() throws Exception {
        ObjectContainer db = CacheServerFactory.getGenericObjectServer(null, dir.resolve("jobs.yap").toString());
        BaseCacheManager<Job> cache = new BaseCacheManager<Job>(db, null);
        long now = System.currentTimeMillis();
        // a record without a deal time is due at once; one in the future is not due yet
        cache.resetData(Arrays.asList(new Job("later", new Date(now + 3600000)), new Job("hourAgo", new Date(now - 3600000)),
                new Job("new", null), new Job("dayAgo", new Date(now - 86400000))));
        // loadTotalNum counts every stored record, due or not, so the future one is included in
        // the 4.
        assertEquals(4, cache.loadTotalNum());
        List<Job> due = cache.loadData(10);
        // Only due records come back, oldest deal time first, with the one that has no deal time
        // ahead of all: new, dayAgo, hourAgo, while later is left out.
        assertEquals(Arrays.asList("new", "dayAgo", "hourAgo"), due.stream().map(j -> j.name).toList());
        // The argument caps the batch: of the three due records, two come back.
        assertEquals(2, cache.loadData(2).size());
        // The manager is released before its container is closed.
        cache.release();
        db.close();
    }
}
