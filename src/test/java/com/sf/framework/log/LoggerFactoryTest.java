/*
 * Exercises file logging from end to end. A line printed through LogPrintStream must reach the
 * current log file named in the app cache. 1100 lines of 1000 characters must roll the log to the
 * next serial number. SystemLogCleaner must then prune the log folder back to ten files.
 * config/app-cache.properties, which the logger writes to, is saved first and restored or removed
 * in finally, and the eleven dummy files are deleted there too.
 */
package com.sf.framework.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.framework.main.SystemLogCleaner;
import com.sf.framework.util.system.SystemToolkit;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

/**
 * File logging as config/system.properties sets it (logs/, 1024 KB a file, 10 files kept).
 */
public class LoggerFactoryTest {

    /**
     * The app cache key that holds the name of the file being written, in the form
     * app_run_<serial>.log.
     */
    private static final String CURRENT_FILE = "system.currLogFileName";

    @Test
    public void printedLinesReachTheFileWhichRollsAtTheSizeAndIsPrunedToMaxCount() throws Exception {
        Path appCache = Paths.get("config/app-cache.properties");
        // null records that the file did not exist, so finally deletes it instead of writing it
        // back.
        byte[] savedCache = Files.exists(appCache) ? Files.readAllBytes(appCache) : null;
        File[] dummies = new File[11];
        try {
            LoggerFactory.getInstance().init();
            File dir = new File(LoggerFactory.getInstance().getLoggerWriter().getLogDir());
            String marker = UUID.randomUUID().toString();
            // The wrapped stream discards what it is given, so the marker is looked for only in
            // the log file.
            new LogPrintStream(OutputStream.nullOutputStream()).println(marker);
            WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> {
                String name = SystemToolkit.getAppCacheConfig(CURRENT_FILE);
                // String.valueOf turns a missing name into text so that new File does not throw;
                // the name != null check then rejects that case.
                File current = new File(dir, String.valueOf(name));
                return name != null && current.exists() && new String(Files.readAllBytes(current.toPath())).contains(marker);
            });
            String first = SystemToolkit.getAppCacheConfig(CURRENT_FILE);

            Logger logger = LoggerFactory.getLogger(getClass());
            char[] line = new char[1000];
            Arrays.fill(line, 'x');
            // 1100 lines of 1000 characters come to about 1.1 MB, past the 1024 KB limit per file.
            for (int i = 0; i < 1100; i++) {
                logger.info(new String(line));
            }
            // Each poll writes one more line, so there are fresh writes while the test waits for
            // the current name to change.
            WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> {
                logger.info("next");
                return !first.equals(SystemToolkit.getAppCacheConfig(CURRENT_FILE));
            });
            // For a first name of app_run_7.log this parses 7, so the next name must be
            // app_run_8.log.
            long serial = Long.parseLong(first.substring("app_run_".length(), first.length() - ".log".length()));
            assertEquals("app_run_" + (serial + 1) + ".log", SystemToolkit.getAppCacheConfig(CURRENT_FILE));
            assertTrue(new File(dir, first).length() > 1024 * 1024);

            // Eleven empty files dated an hour back, one second apart, which makes dummies[0] the
            // oldest file in the folder.
            long old = System.currentTimeMillis() - 3600000;
            for (int i = 0; i < dummies.length; i++) {
                dummies[i] = new File(dir, "old_" + i + ".log");
                dummies[i].createNewFile();
                dummies[i].setLastModified(old + i * 1000);
            }
            SystemLogCleaner.start();
            WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !dummies[0].exists());
            // Ten files are left after pruning, matching the settings; the current log must
            // survive, and the oldest dummy must be gone.
            assertEquals(10, dir.listFiles().length);
            assertTrue(new File(dir, SystemToolkit.getAppCacheConfig(CURRENT_FILE)).exists());
            assertFalse(dummies[0].exists());
        } finally {
            for (File f : dummies) {
                if (f != null) {
                    f.delete();
                }
            }
            if (savedCache != null) {
                Files.write(appCache, savedCache);
            } else {
                Files.deleteIfExists(appCache);
            }
        }
    }
}
