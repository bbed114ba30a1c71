package com.sf.framework.dbcache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.db4o.ObjectContainer;
import com.sf.framework.core.content.UserContent;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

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

    @Test
    public void keepsObjectsWhoseClassTheNextStartCannotLoad() throws Exception {
        Path src = Files.writeString(dir.resolve("GoneRecord.java"), "package com.sf.module.gone; public class GoneRecord { String no = \"755123456788\"; }");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString()));
        ClassLoader plugin = new URLClassLoader(new URL[] { dir.toUri().toURL() });
        Class<?> record = plugin.loadClass("com.sf.module.gone.GoneRecord");
        String path = dir.resolve("offlinePush.yap").toString();
        Thread thread = Thread.currentThread();
        ClassLoader own = thread.getContextClassLoader();
        try {
            // a plug-in's record beside a framework object, stored while the plug-in is loaded
            thread.setContextClassLoader(plugin);
            ObjectContainer db = CacheServerFactory.getGenericObjectServer(null, path);
            CacheManager cache = new CacheManager(db, null);
            cache.save(record.getConstructor().newInstance());
            cache.commit();
            cache.release();
            db.close();
            assertEquals(1, storeAndCount(path, "framework text"));

            // the next start cannot load the plug-in's class: the store opens, its text is found
            thread.setContextClassLoader(own);
            assertEquals(2, storeAndCount(path, "second text"));
            assertEquals(0, dir.toFile().list((d, name) -> name.endsWith(".bad")).length);

            // and the record written back by that commit is there when the plug-in is loaded again
            thread.setContextClassLoader(plugin);
            db = CacheServerFactory.getGenericObjectServer(null, path);
            cache = new CacheManager(db, null);
            assertEquals(1, cache.count(record));
            cache.release();
            db.close();
        } finally {
            thread.setContextClassLoader(own);
        }
    }
}
