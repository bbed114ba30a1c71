/*
 * Checks message lookup and formatting against the loaded resource bundle, the reading of system
 * settings, and writes to the cache file config/app-cache.properties. The cache test first saves
 * the file's bytes and the current user and restores both in a finally block, so the real cache
 * outlives the test. Keys written for a user are stored with the username and a dot in front.
 */
package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.integration.clientrpc.domain.ClientUser;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;

/**
 * Messages, settings and the app cache.
 */
public class SystemToolkitTest {

    @Test
    public void messagesAreLookedUpFormattedOrFallBackToTheKey() throws Exception {
        FxToolkit.registerPrimaryStage();
        GlobeResourceProvider.initResourceBundle();
        ResourceBundle bundle = GlobeResourceProvider.getResourceBundle();
        assertEquals(bundle.getString("B0076"), SystemToolkit.getPluginMessage("B0076"));
        // A key with the "framework." prefix finds the same entry as the bare key.
        assertEquals(bundle.getString("B0076"), SystemToolkit.getPluginMessage("framework.B0076"));
        // With "system", getPluginJarMessage reads from the same bundle.
        assertEquals(bundle.getString("loginDialog.password"),
                SystemToolkit.getPluginJarMessage("system", "loginDialog.password"));
        // Both lookups return an unknown key unchanged instead of failing.
        assertEquals("no.such.key", SystemToolkit.getPluginMessage("no.such.key"));
        assertEquals("no.such.key", SystemToolkit.getPluginJarMessage("framework", "no.such.key"));

        // This assumes the A0314 text holds {0}. The message must begin with the text up to {0}
        // followed by the first argument, hold the second argument after it, and keep no brace.
        String text = bundle.getString("A0314");
        String msg = SystemToolkit.getPluginMessage("A0314", "demo", "7550000001");
        assertTrue(msg.startsWith(text.substring(0, text.indexOf("{0}")) + "demo"));
        assertTrue(msg.indexOf("7550000001") > msg.indexOf("demo"));
        assertFalse(msg.contains("{"));
    }

    @Test
    public void settingsAreReadAndTheAppCacheIsWrittenToItsFile() throws Exception {
        assertEquals("8080", SystemToolkit.getSysConfig("system.server.port"));
        // An unknown setting is null, not empty text.
        assertNull(SystemToolkit.getSysConfig("no.such.setting"));

        Path file = Paths.get("config/app-cache.properties");
        // The bytes are null when the file is absent, so the finally block knows whether to write
        // them back or delete the file.
        byte[] saved = Files.exists(file) ? Files.readAllBytes(file) : null;
        ClientUser before = UserContent.getInstance().getUser();
        ClientUser user = new ClientUser();
        user.setUsername("cachetest");
        UserContent.getInstance().setUser(user);
        try {
            // Three kinds of write are tested: app-wide under the key as given, per user under
            // "cachetest.autologin", and putCacheConfig with true, which keeps the plain password
            // out of the file.
            SystemToolkit.putAppCacheConfig("system.close.remember", "true");
            SystemToolkit.putUserCacheConfig("autologin", Boolean.TRUE);
            SystemToolkit.putCacheConfig("user.cachetest", "Passw0rd", true);
            Properties stored = new Properties();
            // Reading the file directly shows that each put is written through at once.
            try (InputStream in = Files.newInputStream(file)) {
                stored.load(in);
            }
            assertEquals("true", stored.getProperty("system.close.remember"));
            assertEquals("true", stored.getProperty("cachetest.autologin"));
            assertEquals("true", SystemToolkit.getUserCacheConfig("autologin"));
            assertFalse(stored.getProperty("user.cachetest").contains("Passw0rd"));
            // getCacheConfig with true gives back the plain value even though the file does not
            // hold it.
            assertEquals("Passw0rd", SystemToolkit.getCacheConfig("user.cachetest", true));
            assertTrue(SystemToolkit.getCacheUsers().contains("cachetest"));
        } finally {
            // Each written key is set back to null, the per-user one by its full prefixed name.
            SystemToolkit.putAppCacheConfig("system.close.remember", null);
            SystemToolkit.putAppCacheConfig("cachetest.autologin", null);
            SystemToolkit.putAppCacheConfig("user.cachetest", null);
            UserContent.getInstance().setUser(before);
            if (saved != null) {
                Files.write(file, saved);
            } else {
                Files.delete(file);
            }
        }
    }
}
