/*
 * Trims the log directory once per start. run gets the logger writer's directory and keeps the
 * regular files whose names end in ".log". It sorts them oldest first by last-modified time and
 * deletes the oldest until at most LogConfig's maxCount remain. It does nothing when there is no
 * writer, when the directory cannot be listed, or when maxCount is zero or negative.
 */
package com.sf.framework.main;

import com.sf.framework.log.LoggerFactory;
import com.sf.framework.log.impl.LogConfig;
import com.sf.framework.log.impl.LogerWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 日志清除器
 */
public class SystemLogCleaner implements Runnable {
    /**
     * 构造方法
     */
    private SystemLogCleaner() {
    }

    /**
     * 启动
     */
    public static void start() {
        // Runs on a plain new thread, so cleaning goes on alongside startup.
        new Thread(new SystemLogCleaner()).start();
    }

    @Override
    public void run() {

        LogerWriter loggerWriter = LoggerFactory.getInstance().getLoggerWriter();
        if (null == loggerWriter) {
            return;
        }
        String path = loggerWriter.getLogDir();
        File file = new File(path);

        // listFiles returns null when the path is not a directory or cannot be read.
        File[] listFiles = file.listFiles();
        if (null == listFiles) {
            return;
        }

        //收集可用日志文件
        List<File> logFileList = collectLogFile(listFiles);

        //排序
        sortByFileModified(logFileList);

        //删除
        deleteEarlyLog(logFileList);

    }

    /**
     * 收集可用日志文件
     * @param fileList
     *          文件列表
     * @return 
     *          可用日志文件
     */
    private List<File> collectLogFile(File[] fileList) {

        List<File> logFileList = new ArrayList<File>();

        for (int i = 0; i < fileList.length; i++) {
            File logFile = fileList[i];

            if (null == logFile || !logFile.isFile() || !logFile.getName().endsWith(".log")) {
                continue;
            }

            logFileList.add(logFile);
        }

        return logFileList;
    }

    /**
     * 删除旧日志
     * @param logFileList
     *      日志文件列表,时间从旧到新
     */
    private void deleteEarlyLog(List<File> logFileList) {
        int maxCount = LogConfig.getInstence().getMaxCount();
        if (maxCount <= 0) {
            // 不删除
            return;
        }

        if (maxCount >= logFileList.size()) {
            // 不需要删除
            return;
        }

        // Example: 10 log files and a maxCount of 7 give an endIndex of 3. The three oldest files,
        // at indices 0 to 2 after sorting, are deleted and seven remain.
        int endIndex = logFileList.size() - maxCount;

        if (endIndex > 0) {
            List<File> subList = logFileList.subList(0, endIndex);
            for (File oldLog : subList) {
                try {
                    oldLog.delete();
                } catch (Exception e) {
                    LoggerFactory.getLogger(SystemMain.class).error(e);
                }
            }
        }
    }

    /**
     * 按照最后修改时间排序,旧的在前面，新的在后面
     * @param logFileList
     *      文件列表
     */
    private void sortByFileModified(List<File> logFileList) {

        Collections.sort(logFileList, new Comparator<File>() {

            @Override
            public int compare(File o1, File o2) {
                try {
                    // 按照最后修改时间排序
                    Date dt1 = new Date(o1.lastModified());
                    Date dt2 = new Date(o2.lastModified());
                    // Equal times compare as 0, and Collections.sort is stable, so files with the
                    // same time keep their listing order.
                    return dt1.compareTo(dt2);
                } catch (Exception e) {
                }

                return 0;

            }
        });

    }
}
