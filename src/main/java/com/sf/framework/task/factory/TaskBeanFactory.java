/*
 * Creates task objects by class name through reflection and caches the first instance of each
 * class in a static map. The first request returns that cached instance itself, and later requests
 * return whatever its getObject produces. getOrignBean reads the cached instance directly, or gets
 * null if that class was never requested.
 */
package com.sf.framework.task.factory;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.AbstractTask;
import com.sf.framework.task.domain.BaseEntityClient;

import java.util.HashMap;
import java.util.Map;

public class TaskBeanFactory {
    private static Logger logger = LoggerFactory.getLogger(TaskBeanFactory.class);

    private static Map<String, AbstractTask> beanMap = new HashMap<>();

    public static AbstractTask getBean(String className) {
        AbstractTask<BaseEntityClient> task = null;
        try {
            AbstractTask origin = beanMap.get(className);
            if (origin == null) {
                // Any failure, such as an unknown class name or no public no-argument constructor,
                // is logged, and getBean returns null.
                Class clazz = Class.forName(className);
                origin = (AbstractTask) clazz.newInstance();
                beanMap.put(className,origin);
                task = origin;
            } else {
                task = origin.getObject();
            }
        } catch (Exception e) {
            logger.error(e, "getTaskBean err");
        }
        return task;
    }

    public static AbstractTask getOrignBean(String  className) {
        return beanMap.get(className);
    }
}
