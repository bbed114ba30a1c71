/*
 * Saves, loads and applies the UI language: the cached value is read back as a Locale,
 * saveLanguage only stores it, and rebuildLanguageResource switches the running application and
 * reloads message resources and the tray menu.
 */
package com.sf.framework.util.system;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.plugin.AbstractPlugin;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.ClientTray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 系统语言工具类
 * <p>
 * The chosen language is kept in the app cache under "system.language" as language_COUNTRY
 * (e.g. "zh_CN"); zh_CN applies when nothing was saved.
 */
public final class SystemLanguageUtil {

    /**
     * 应用缓存中保存语言的 key
     */
    private static final String LANGUAGE_KEY = "system.language";

    /**
     * 帮助文档目录（工作目录下）
     */
    private static final String DOC_DIR = "doc";

    private SystemLanguageUtil() {
    }

    /**
     * 读取保存的语言，没有时为简体中文
     *
     * @return
     */
    public static Locale loadLanguage() {
        String saved = SystemToolkit.getAppCacheConfig(LANGUAGE_KEY);
        if (saved == null || saved.trim().isEmpty()) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        // "zh_CN" splits into Locale("zh","CN"); a value without "_", such as "en", gives a
        // language-only Locale.
        String[] parts = saved.trim().split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * 语言转配置值：language_COUNTRY，如 zh_CN、en_US
     *
     * @param l
     * @return
     */
    public static String convert2ConfigData(Locale l) {
        // A Locale with no country gives "en_"; loadLanguage's split drops the trailing empty
        // part, so it reads back as Locale("en").
        return l.getLanguage() + "_" + l.getCountry();
    }

    /**
     * 当前语言是否中文
     *
     * @return
     */
    public static boolean isChinese() {
        // The application language holds the language_COUNTRY text that rebuildLanguageResource
        // sets, so "zh_CN" counts as Chinese.
        return ApplicationContent.getInstance().getLanguage().startsWith("zh");
    }

    /**
     * 保存语言
     *
     * @param l
     * @return 是否保存成功
     */
    public static boolean saveLanguage(Locale l) {
        return SystemToolkit.storeAppCacheConfig(LANGUAGE_KEY, convert2ConfigData(l));
    }

    /**
     * 按新语言重建资源：默认 Locale、系统语言、框架和各插件的消息资源、托盘菜单
     *
     * @param l
     */
    public static void rebuildLanguageResource(Locale l) {
        // The default Locale and application language are changed before any resource is reloaded,
        // so each reload below runs after the switch.
        Locale.setDefault(l);
        ApplicationContent.getInstance().setLanguage(convert2ConfigData(l));
        GlobeResourceProvider.initResourceBundle();
        for (AbstractPlugin plugin : ApplicationContent.getInstance().getPlugins()) {
            // Null entries in the plugin list are skipped.
            if (plugin != null) {
                plugin.getJarResourceProvider().init();
            }
        }
        ClientTray.getInstance().rebuildPopupMenu();
    }

    /**
     * 支持的语言（可修改的新列表）
     *
     * @return
     */
    public static List<Locale> getSystemLocale() {
        // Arrays.asList is fixed-size; copying it lets callers add or remove entries.
        return new ArrayList<>(Arrays.asList(Locale.SIMPLIFIED_CHINESE, Locale.US));
    }

    /**
     * 当前语言的帮助文档，相对工作目录，如 doc/help_zh_CN.html
     *
     * @return
     */
    public static String getDoc() {
        // With language "en_US" this gives doc/help_en_US.html.
        return DOC_DIR + "/help_" + ApplicationContent.getInstance().getLanguage() + ".html";
    }
}
