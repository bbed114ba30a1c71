package com.sf.framework.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * 文件工具类
 */
public final class FileUtil {

    /**
     * 文件分隔符
     */
    public static final String FS = File.separator;

    private FileUtil() {
    }

    /**
     * 文件大小（字节）
     *
     * @param f
     * @return
     */
    public static long getFileSizes(File f) {
        return f.length();
    }

    /**
     * 转成可读的大小：两位小数紧跟单位 B、K、M 或 G，如 "12.50M"
     * <p>
     * The number never has a grouping separator and always uses "." (Locale.ROOT), so the text
     * before the unit parses with Double.parseDouble.
     *
     * @param bytes
     * @return
     */
    public static String FormetFileSize(long bytes) {
        if (bytes < 1024L) {
            return String.format(Locale.ROOT, "%.2fB", (double) bytes);
        } else if (bytes < 1024L * 1024L) {
            return String.format(Locale.ROOT, "%.2fK", bytes / 1024.0);
        } else if (bytes < 1024L * 1024L * 1024L) {
            return String.format(Locale.ROOT, "%.2fM", bytes / (1024.0 * 1024.0));
        }
        return String.format(Locale.ROOT, "%.2fG", bytes / (1024.0 * 1024.0 * 1024.0));
    }

    /**
     * 复制文件，目标已存在时覆盖
     *
     * @param src
     * @param dest
     * @throws IOException
     */
    public static void copy(File src, File dest) throws IOException {
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
