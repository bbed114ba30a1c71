/*
 * Checks that DBUtil's user and system stores keep, update, query, roll back and reopen records
 * through ICacheManager. A per-user store file sits under the working directory. closeAndDelete
 * runs before and after each test, so every test starts on an empty user store. The system store
 * file is never deleted, so its test removes the records it adds. Records are matched either by an
 * example object whose named identifier fields are compared, or by a db4o Predicate.
 */
package com.sf.framework.util.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.db4o.ObjectContainer;
import com.db4o.query.Predicate;
import com.sf.framework.dbcache.CacheManager;
import com.sf.framework.dbcache.CacheManagerFactory;
import com.sf.framework.dbcache.ICacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DBUtilTest {

    private static final String USER = "dbutiltest";

    /**
     * A record as a plug-in keeps it: code identifies it.
     */
    public static class Item {
        private String code;
        private String name;
        /**
         * Integer rather than int, so that null can mean "not given" in update and
         * query-by-example objects.
         */
        private Integer qty;

        public Item(String code, String name, Integer qty) {
            this.code = code;
            this.name = name;
            this.qty = qty;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getQty() {
            return qty;
        }

        public void setQty(Integer qty) {
            this.qty = qty;
        }

        @Override
        public String toString() {
            return code + "/" + name + "/" + qty;
        }
    }

    private static final Predicate<Item> AT_LEAST_3 = new Predicate<Item>() {
        @Override
        public boolean match(Item item) {
            // Over the stored items this matches C (qty 3), and A once its qty is updated to 5,
            // which gives the two hits asserted below.
            return item.getQty() >= 3;
        }
    };

    private static File file() {
        // For user "dbutiltest" this is data/sfdbutiltest.yap under user.dir, the file
        // DBUtil.initUserCacheManager(USER) opens.
        return new File(System.getProperty("user.dir"), "data/sf" + USER + ".yap");
    }

    @BeforeEach
    @AfterEach
    public void closeAndDelete() {
        // As logout closes them: the offline queue, which running tasks hold, stays open.
        DBUtil.closeCacheServer(2);
        // The result of delete is ignored, so a run that finds no file behaves the same as one
        // that removes it.
        file().delete();
    }

    /**
     * Turns every stored Item into "code/name/qty" text and sorts it, so the assertions do not
     * depend on the order the store returns. A null result from the class query becomes an empty
     * list.
     */
    private static List<String> all(ICacheManager cache) throws Exception {
        List<String> text = new ArrayList<String>();
        List<Item> items = cache.query(Item.class);
        if (items != null) {
            items.forEach(i -> text.add(i.toString()));
        }
        text.sort(null);
        return text;
    }

    @Test
    public void keepsUserRecordsAcrossARestart() throws Exception {
        DBUtil.initUserCacheManager(USER);
        ICacheManager cache = DBUtil.getUserCacheManager();
        cache.save(new Item("A", "apple", 1), "code");
        // an object whose identifier fields are already stored is not stored again
        cache.save(new Item("A", "again", 9), "code");
        // With no identifier names given, the object is stored as it is.
        cache.save(new Item("B", "banana", 2));
        cache.save(new Item("C", "cherry", 3));
        cache.commit();
        assertEquals(List.of("A/apple/1", "B/banana/2", "C/cherry/3"), all(cache));

        // update by identifier: null properties keep the stored value
        cache.update(new Item("A", null, 5), "code");
        // query by example: only the non-null identifier fields count
        assertEquals("A/apple/5", cache.query(new Item("A", "x", null), "code", "qty").get(0).toString());
        // Only B matches both name "banana" and qty 2, so one hit.
        assertEquals(1, cache.query(new Item(null, "banana", 2), "name", "qty").size());
        // query by predicate, also one page of it in an order
        assertEquals(2, cache.query(AT_LEAST_3).size());
        assertEquals(2, cache.count(AT_LEAST_3));
        // Offset 0, page size 1, qty ascending: the matches are C(3) and A(5), so the page holds
        // C.
        assertEquals("C/cherry/3", cache.query(AT_LEAST_3, 0, 1, Comparator.comparing(Item::getQty)).get(0).toString());
        cache.delete(new Item("B", null, null), "code");
        cache.commit();

        // rollback drops what was not committed, stores and deletes alike
        cache.save(new Item("D", "date", 4));
        cache.delete(new Item("C", null, null), "code");
        cache.rollback();
        assertEquals(List.of("A/apple/5", "C/cherry/3"), all(cache));
        // A field query with no match returns null, not an empty list, so callers must check for
        // null.
        assertNull(cache.query(Item.class, "code", "D"));

        // Closing and reopening proves that the committed state was written to the file, not just
        // held in memory.
        DBUtil.closeCacheServer(2);
        DBUtil.initUserCacheManager(USER);
        assertEquals(List.of("A/apple/5", "C/cherry/3"), all(DBUtil.getUserCacheManager()));
    }

    @Test
    public void opensTheSystemStore() throws Exception {
        // A null argument gives the default file, data/systemcachefile.yap under user.dir, as the
        // next assertion shows.
        DBUtil.initSysCacheManager(null);
        assertEquals(new File(System.getProperty("user.dir"), "data/systemcachefile.yap").getPath(),
                new File(DBUtil.getSysCacheFile()).getPath());
        ICacheManager sys = DBUtil.getSysCacheManager();
        Item item = new Item("SYS", "system", 1);
        sys.save(item);
        sys.commit();
        // Exactly one hit holds only because this test deletes its records at the end, since the
        // system file outlives each test.
        assertEquals(1, sys.query(new Item("SYS", null, null), "code").size());

        // reopening closes the old container, and the manager then works on the new one
        ObjectContainer old = CacheManagerFactory.sysContainer;
        CacheManagerFactory.getSinglonInstance().reOpenSysContainer();
        assertThrows(IllegalStateException.class, old::commit);
        // The manager is fetched again after the reopen, and its save and commit reach the new
        // container.
        sys = DBUtil.getSysCacheManager();
        sys.save(new Item("NEW", "system", 2));
        sys.commit();
        // A second manager built directly on the current container reads what sys committed. The
        // two hits are SYS and NEW, both named "system", and release frees the manager afterwards.
        CacheManager current = new CacheManager(CacheManagerFactory.sysContainer, null);
        assertEquals(2, current.query(new Item(null, "system", null), "name").size());
        current.release();
        // Deletes every record named "system", so the next run starts with none in the persistent
        // system file.
        sys.delete(new Item(null, "system", null), "name");
        sys.commit();
    }
}
