/*
 * Fetches and installs upgrade files: getRemoteVersion builds the version-file URL from the
 * upgrade.url setting and an application name, downloadFile streams one HTTP GET body to a local
 * path, copyFiles mirrors a directory tree onto another, and deleteAll removes a file or a whole
 * tree. The methods share no state, so they can be called in any order.
 */
package com.sf.framework.util.system;

import com.sf.framework.core.transport.HttpTransporterFactory;
import com.sf.framework.util.resource.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 升级下载工具类
 * <p>
 * Upgrade files live under the upgrade.url setting: the version of application "application" is
 * the text of upgrade.url/UpgradeApplication/version.txt ("launcherVersion|appVersion"), and the
 * launcher files are under upgrade.url/UpgradeApplication/launcher/. Downloads go through the
 * shared client, so the proxy settings apply.
 */
public final class DownloadUtil {

    private static final String VERSION_FILE = "version.txt";

    private DownloadUtil() {
    }

    /**
     * 取服务器上的版本：GET upgrade.url/Upgrade&lt;AppName&gt;/version.txt
     *
     * @param appName
     *            应用名，如 application
     * @return "启动器版本|应用版本"，失败时返回 ""
     */
    public static String getRemoteVersion(String appName) {
        // The name's first letter is upper-cased, so "application" gives upgrade.url +
        // "/UpgradeApplication/version.txt"; an empty name makes charAt(0) throw.
        String url = SystemToolkit.getSysConfig("upgrade.url") + "/Upgrade"
                + Character.toUpperCase(appName.charAt(0)) + appName.substring(1) + "/" + VERSION_FILE;
        return ResourceUtil.getRemoteResource(url).trim();
    }

    /**
     * 删除文件或目录（含目录本身及其全部内容）
     *
     * @param f
     */
    public static void deleteAll(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which ends the recursion; children go first
        // because File.delete cannot remove a non-empty directory.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        f.delete();
    }

    /**
     * 下载文件（HTTP GET）到本地路径
     *
     * @param url
     * @param localPath
     * @throws Exception
     *             返回状态不是200或写文件失败
     */
    public static void downloadFile(String url, String localPath) throws Exception {
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = HttpTransporterFactory.getClient().execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status but 200 throws before a local file is created, so a refused request
            // writes nothing to disk.
            if (statusCode != 200) {
                throw new IOException("[" + statusCode + "] " + url);
            }
            File file = new File(localPath);
            // A bare file name has no parent; otherwise missing directories are made so
            // FileOutputStream can open the file.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = response.getEntity().getContent(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } finally {
            // Aborting in finally ends the request on every path, including the non-200 throw
            // whose body is never read.
            get.abort();
        }
    }

    /**
     * 复制目录内容（含子目录）到目标目录，目标目录不存在时创建
     *
     * @param srcDir
     * @param destDir
     * @throws Exception
     */
    public static void copyFiles(String srcDir, String destDir) throws Exception {
        File dest = new File(destDir);
        dest.mkdirs();
        File[] files = new File(srcDir).listFiles();
        // null means srcDir is not a readable directory; destDir has already been created by then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(dest, file.getName());
            if (file.isDirectory()) {
                copyFiles(file.getPath(), target.getPath());
            } else {
                // A file of the same name already in the target is overwritten.
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
