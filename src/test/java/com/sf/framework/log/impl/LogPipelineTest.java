/*
 * Checks LogPipeline as a queue of log lines. getLogs returns null when nothing is queued;
 * otherwise it returns an iterator over the lines appended so far and leaves the queue empty. A
 * second test has four threads log through LogerEncapsule with the terminal set to FILE, and
 * checks that each thread's timestamps never go backwards in the drained lines.
 */
package com.sf.framework.log.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

public class LogPipelineTest {

    @Test
    public void drainsQueuedLinesOnceInOrder() {
        LogPipeline pipeline = new LogPipeline();
        // An empty pipeline gives null rather than an empty iterator, so callers must test for
        // null.
        assertNull(pipeline.getLogs());
        pipeline.appendLog("a");
        pipeline.appendLog("b");
        Iterator<String> logs = pipeline.getLogs();
        assertEquals("a", logs.next());
        assertEquals("b", logs.next());
        assertFalse(logs.hasNext());
        // The first getLogs took both lines, so nothing is left for a second call.
        assertNull(pipeline.getLogs());
    }

    @Test
    public void eachThreadsLinesKeepTheirTimesWhenThreadsLogAtOnce() throws Exception {
        LogPipeline pipeline = new LogPipeline();
        int terminal = LogConfig.getInstence().getTerminal();
        // With the terminal set to FILE the lines go into the pipeline; LogConfig is shared, so
        // the previous terminal is restored in finally.
        LogConfig.getInstence().setTerminal(LogConfig.FILE);
        List<Thread> threads = new ArrayList<>();
        try {
            for (int t = 0; t < 4; t++) {
                // Each logger is named by its thread index, 0 to 3, which the check below reads
                // back as a single digit.
                LogerEncapsule logger = new LogerEncapsule(String.valueOf(t), pipeline);
                threads.add(new Thread(() -> {
                    for (int i = 0; i < 150000; i++) {
                        logger.info("m");
                    }
                }));
            }
            threads.forEach(Thread::start);
            for (Thread thread : threads) {
                thread.join();
            }
        } finally {
            LogConfig.getInstence().setTerminal(terminal);
        }
        // "INFO [yyyy-MM-dd HH:mm:ss,SSS] t: m": a thread's own times never go back.
        String[] last = { "", "", "", "" };
        for (Iterator<String> logs = pipeline.getLogs(); logs.hasNext();) {
            String line = logs.next();
            // The name is two characters after ']', past the space; subtracting '0' turns the
            // digit into the index 0 to 3.
            int t = line.charAt(line.indexOf(']') + 2) - '0';
            // The time text has a fixed width and goes from the largest unit to the smallest, so
            // string order matches time order.
            String time = line.substring("INFO [".length(), line.indexOf(']'));
            assertTrue(time.compareTo(last[t]) >= 0, last[t] + " then " + time);
            last[t] = time;
        }
    }
}
