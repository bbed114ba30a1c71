package com.sf.framework.log.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

public class LogPipelineTest {

    @Test
    public void drainsQueuedLinesOnceInOrder() {
        LogPipeline pipeline = new LogPipeline();
        assertNull(pipeline.getLogs());
        pipeline.appendLog("a");
        pipeline.appendLog("b");
        Iterator<String> logs = pipeline.getLogs();
        assertEquals("a", logs.next());
        assertEquals("b", logs.next());
        assertFalse(logs.hasNext());
        assertNull(pipeline.getLogs());
    }
}
