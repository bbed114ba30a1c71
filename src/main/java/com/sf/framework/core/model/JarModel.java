/*
 * Describes one plugin jar: its name, the class loader used for it, and the plugin instance once
 * one is set. The plugin class name and all resource paths are derived from jarName. The class
 * name is cached after it is first computed, so jarName should be final before getClassName is
 * called.
 */
package com.sf.framework.core.model;

import com.sf.framework.core.plugin.AbstractPlugin;

public class JarModel {
    private String jarName;
    private String className;
    private ClassLoader jarClassLoader;
    private AbstractPlugin abstractPlugin;

    public JarModel(String jarName, ClassLoader defaultClassLoader) {
        this.jarName = jarName;
        this.jarClassLoader = defaultClassLoader;
    }

    public String getJarName() {
        return jarName;
    }

    public void setJarName(String jarName) {
        this.jarName = jarName;
    }

    /**
     * Built lazily and cached: jarName "print" gives "com.sf.module.print.PrintPlugin". setJarName
     * does not reset the cache, and an empty jarName fails at charAt(0).
     */
    public String getClassName() {
        if (className == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("com.sf.module.");
            builder.append(jarName).append(".");
            builder.append(Character.toUpperCase(jarName.charAt(0))); //首字母大写
            builder.append(jarName.substring(1));
            builder.append("Plugin");
            className = builder.toString();
        }
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ClassLoader getJarClassLoader() {
        return jarClassLoader;
    }

    public void setJarClassLoader(ClassLoader jarClassLoader) {
        this.jarClassLoader = jarClassLoader;
    }

    public AbstractPlugin getAbstractPlugin() {
        return abstractPlugin;
    }

    public void setAbstractPlugin(AbstractPlugin abstractPlugin) {
        this.abstractPlugin = abstractPlugin;
    }

    /**
     * Returns a slash-separated resource path such as "com/sf/module/print". The i18n, image and
     * config paths below are built on it, e.g. "com/sf/module/print/META-INF/i18n/message".
     */
    public String getBaseDirectory() {
        StringBuilder builder = new StringBuilder();
        builder.append("com/sf/module/").append(jarName);
        return builder.toString();
    }

    public String getI18nBaseName() {
        return getBaseDirectory() + "/META-INF/i18n/message";
    }

    public String getImageDirectory() {
        return getBaseDirectory() + "/META-INF/images/";
    }


    public String getConfigDirectory() {
        return getBaseDirectory() + "/META-INF/config/";
    }
}
