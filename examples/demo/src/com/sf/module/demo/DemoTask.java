package com.sf.module.demo;

import com.sf.framework.core.task.AbstractTimerTask;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

/**
 * The example's timer task: it only logs each run, once a minute.
 */
public class DemoTask extends AbstractTimerTask {

    private static final Logger logger = LoggerFactory.getLogger(DemoTask.class);

    private int runs;

    @Override
    protected long getTimerPeriod() {
        return 60000L;
    }

    @Override
    public void taskWorking() {
        logger.info("demo task run " + (++runs));
    }
}
