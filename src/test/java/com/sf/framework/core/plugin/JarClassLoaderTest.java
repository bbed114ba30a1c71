/*
 * Builds a plug-in jar on disk, runs ApplicationContent's private initModule over it, and then
 * checks the loaded plug-in class, its class loader and its resource lookups. A one-line subclass
 * of AbstractPlugin is compiled with the system compiler and packed with a message bundle and a
 * config file into plugins/ under a temporary folder. A second jar has neither a version in its
 * name nor a plug-in class. Shared settings that the test changes, user.dir and the language, are
 * put back in finally.
 */
package com.sf.framework.core.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sf.framework.core.content.ApplicationContent;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A plug-in jar in a plugins folder, loaded as the client loads it at start-up.
 */
public class JarClassLoaderTest {

    @Test
    public void loadsPluginFromJarAndReadsItsResources(@TempDir Path dir) throws Exception {
        Path src = Files.writeString(dir.resolve("JartestPlugin.java"),
                "package com.sf.module.jartest; public class JartestPlugin extends " + AbstractPlugin.class.getName() + " {}");
        // The compiler needs AbstractPlugin on its class path, and its code source location is the
        // folder or jar it was loaded from.
        String cp = Paths.get(AbstractPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        // A result of 0 means the compile succeeded; the class file is written under dir in its
        // package folders, com/sf/module/jartest/.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", dir.toString(), src.toString()));
        String base = "com/sf/module/jartest/";
        Files.createDirectories(dir.resolve("plugins"));
        // From this file name the plug-in is later found under the name "jartest".
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("plugins/com.sf.module.jartest-1.0.jar")))) {
            put(jar, base + "JartestPlugin.class", Files.readAllBytes(dir.resolve(base + "JartestPlugin.class")));
            // Only the _en_US bundle, so a zh_CN client reads it as the fallback.
            put(jar, base + "META-INF/i18n/message_en_US.properties", "jartest.hello=Hello from the jar".getBytes(StandardCharsets.UTF_8));
            // Resources sit under the plug-in's package folder; this one is read back by
            // getSysConfig with the file name and key.
            put(jar, base + "META-INF/config/jartest.properties", "mode=demo".getBytes(StandardCharsets.UTF_8));
        }
        // A jar with no version in its name and no plug-in class in it.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("plugins/com.sf.module.broken.jar")))) {
            put(jar, "readme.txt", new byte[0]);
        }

        ApplicationContent content = ApplicationContent.getInstance();
        // The language is saved after initSystemStepA, so finally restores the value that this
        // start-up step set.
        content.initSystemStepA();
        String userDir = System.getProperty("user.dir");
        String language = content.getLanguage();
        // initModule and initPluginTask are private, so they are reached by reflection, with
        // setAccessible lifting the access check.
        Method initModule = ApplicationContent.class.getDeclaredMethod("initModule");
        initModule.setAccessible(true);
        try {
            // initModule runs with user.dir pointing at dir, where the plugins folder holding the
            // two jars was built.
            System.setProperty("user.dir", dir.toString());
            content.setLanguage("zh_CN");
            initModule.invoke(content);

            AbstractPlugin plugin = content.getJarModel("jartest").getAbstractPlugin();
            assertEquals("com.sf.module.jartest.JartestPlugin", plugin.getClass().getName());
            // The plug-in class must come from a JarClassLoader rather than from the test's class
            // path, which is why its resources are read from the jar.
            assertSame(JarClassLoader.class, plugin.getClass().getClassLoader().getClass());
            assertEquals("Hello from the jar", plugin.getJarResourceProvider().getMessage("jartest.hello"));
            assertEquals("demo", plugin.getJarResourceProvider().getSysConfig("jartest.properties", "mode"));

            // The broken plug-in is known by its name but holds no plug-in, and its tasks are skipped.
            assertNull(content.getJarModel("broken").getAbstractPlugin());
            Method initPluginTask = ApplicationContent.class.getDeclaredMethod("initPluginTask");
            initPluginTask.setAccessible(true);
            // This call must return normally even though the broken entry holds a null plug-in; an
            // exception inside it would arrive as an InvocationTargetException and fail the test.
            initPluginTask.invoke(content);
        } finally {
            System.setProperty("user.dir", userDir);
            content.setLanguage(language);
        }
    }

    /**
     * Writes one complete entry, named by its path inside the jar.
     */
    private static void put(JarOutputStream jar, String name, byte[] data) throws Exception {
        jar.putNextEntry(new JarEntry(name));
        jar.write(data);
        jar.closeEntry();
    }
}
