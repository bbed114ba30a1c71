package com.sf.framework.util.system;

import com.sf.framework.core.content.UserContent;
import com.sf.framework.task.domain.TaskConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务配置工具类
 */
public final class TaskConfigUtil {

    private TaskConfigUtil() {
    }

    /**
     * 当前任务配置（登录时服务端下发），以任务类名为 key；没有类名或线程数的配置不计入
     *
     * @return 配置，没有时为空 Map
     */
    public static Map<String, TaskConfig> getConfigMap() {
        Map<String, TaskConfig> result = new LinkedHashMap<>();
        List<TaskConfig> configs = UserContent.getInstance().getTaskConfigs();
        if (configs == null) {
            return result;
        }
        for (TaskConfig config : configs) {
            if (config == null || config.getTaskClassName() == null || config.getThreadCount() == null) {
                continue;
            }
            result.put(config.getTaskClassName(), config);
        }
        return result;
    }
}
