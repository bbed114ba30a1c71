package com.sf.module.demo;

import com.sf.framework.core.plugin.AbstractPlugin;

/**
 * The example plug-in: plugins/com.sf.module.demo-&lt;version&gt;.jar. Its sub UI DemoQueryUI is
 * opened from the server's menu; its one timer task is DemoTask.
 */
public class DemoPlugin extends AbstractPlugin {

    /**
     * {taskClassName, startFlag}: "yes" starts the task at start-up, signed in or not.
     */
    @Override
    public String[][] getPluginTaskImpl() {
        return new String[][] { { DemoTask.class.getName(), "yes" } };
    }
}
