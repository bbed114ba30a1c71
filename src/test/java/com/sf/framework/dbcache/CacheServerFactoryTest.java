package com.sf.framework.dbcache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.db4o.ObjectContainer;
import com.sf.framework.core.content.UserContent;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CacheServerFactoryTest {

    @TempDir
    Path dir;

    /**
     * Opens the file as the factory does, stores the text (if any) and counts the texts kept.
     */
    private static int storeAndCount(String path, String text) throws Exception {
        ObjectContainer db = CacheServerFactory.getGenericObjectServer(null, path);
        CacheManager cache = new CacheManager(db, null);
        cache.save(text);
        cache.commit();
        int count = cache.count(String.class);
        cache.release();
        db.close();
        return count;
    }

    @Test
    public void rebuildsAFileWrittenUnderAnotherKey() throws Exception {
        String path = dir.resolve("cache.yap").toString();
        String key = UserContent.getInstance().getEncrypKey();
        try {
            UserContent.getInstance().setEncrypKey("first-key");
            assertEquals(1, storeAndCount(path, "kept under the first key"));
            assertEquals(1, storeAndCount(path, null));

            // under another key the file cannot be read: it is kept aside as .bad and an empty
            // file takes its place, written under the new key
            UserContent.getInstance().setEncrypKey("second-key");
            assertEquals(1, storeAndCount(path, "new"));
            File[] bad = dir.toFile().listFiles((d, name) -> name.startsWith("cache.yap.") && name.endsWith(".bad"));
            assertEquals(1, bad.length);
            assertEquals(1, storeAndCount(path, null));
        } finally {
            UserContent.getInstance().setEncrypKey(key);
        }
    }
}
