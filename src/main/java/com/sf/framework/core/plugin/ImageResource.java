/*
 * Caches JavaFX images by name. The String constructor preloads .png and .jpg entries listed under
 * a classpath folder, the URL constructor preloads every file under a directory on disk, and the
 * no-argument constructor starts empty. Providers then add images with put as they load them. A
 * load error during classpath preloading stops the rest of that preload, while on disk it only
 * skips the failing file.
 */
package com.sf.framework.core.plugin;

import com.sf.framework.core.content.SystemContent;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.CommonUtil;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.Image;

public class ImageResource {

    private static final Logger logger = LoggerFactory
            .getLogger(ImageResource.class);

    /**
     * Keys differ by source: classpath preloading uses the listed path with backslashes turned
     * into slashes, while disk preloading uses the path relative to the directory, such as
     * "icons/a.png".
     */
    private Map<String, Image> imageMap = new HashMap<String, Image>();

    private URL imageDirURL;

    private String folderClassPath;

    /**
     * @param folderClassPath
     */
    ImageResource(String folderClassPath) {
        super();
        this.folderClassPath = folderClassPath;
        initByClassPath();
    }

    /**
     * @param imageDirURL
     */
    ImageResource(URL imageDirURL) {
        super();
        this.imageDirURL = imageDirURL;
        initByFile();

    }

    ImageResource() {
        super();
    }

    private void initByClassPath() {
        if (null == folderClassPath) {
            return;
        }
        try {
            // The try wraps the whole forEach, so an exception on one entry, such as a null URL
            // from getResource, skips all remaining entries.
            List<String> list = SystemContent.getPackageFileNames(
                    SystemContent.class, folderClassPath);
            if (CommonUtil.isNotEmpty(list)) {
                list.forEach(filePathInJar -> {
                    String lowerPath = filePathInJar.toLowerCase();
                    if (lowerPath.endsWith(".png") || lowerPath.endsWith(".jpg")) {
                        // The regex "\\\\" matches a single backslash, so Windows-style separators
                        // become '/' both for the key and for the getResource path.
                        filePathInJar = filePathInJar.replaceAll("\\\\", "/");
                        URL packageURL = SystemContent.class
                                .getResource("/" + filePathInJar);
                        Image image = new Image(packageURL.toExternalForm());
                        imageMap.put(filePathInJar, image);
                    }
                });
            }
        } catch (Exception e) {
            logger.error(e, "载入插件下图片出错.");
        }
    }

    private void initByFile() {
        if (null == imageDirURL) {
            return;
        }
        try {
            // toURI or new File throws for a URL that is not a plain file URL, and listFiles
            // returns null when the directory cannot be read; both end up in the catch and leave
            // the map partly filled.
            File file = new File(imageDirURL.toURI());
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (int i = 0; i < listFiles.length; i++) {
                    File child = listFiles[i];
                    // Top-level children start with an empty relative path, so their key is just
                    // their file name.
                    loadImagesByFile(imageMap, "", child);
                }
            }
        } catch (Exception e) {
            logger.error(e, "载入插件下图片出错.");
        }

    }

    /**
     * @功能: 载入图片资源
     * @参数: @param imageMap
     * @参数: @param relative
     * @参数: @param file
     * @return: void
     */
    private static void loadImagesByFile(Map<String, Image> imageMap,
            String relative, File file) {
        if (!file.exists()) {
            return;
        }
        relative = "".equals(relative) ? file.getName()
                : relative + File.separator + file.getName();
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                File child = listFiles[i];
                loadImagesByFile(imageMap, relative, child);
            }
        } else {
            // Unlike classpath preloading, no extension filter applies here, so every regular file
            // under the directory is handed to Image.
            try {
                Image image = new Image(file.toURI().toURL().toExternalForm());
                relative = relative.replaceAll("\\\\", "/");
                imageMap.put(relative, image);
            } catch (Exception e) {
                logger.error(e, "载入图片异常！");
                return;
            }
        }
    }

    /**
     * Package-private, so only classes in this package add to the cache; an existing entry under
     * the same key is replaced.
     */
    void put(String imageRelativePath, Image image) {
        imageMap.put(imageRelativePath, image);
    }

    public Image get(String imageRelativePath) {
        return imageMap.get(imageRelativePath);
    }
}
