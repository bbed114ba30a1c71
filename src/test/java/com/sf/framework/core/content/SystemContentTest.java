/*
 * Checks that SystemContent.getPackageFileNames, which lists the entries under a package path in
 * the jar a class was loaded from, does not leave file handles open. It compares the process's
 * open descriptor count before and after twenty listings.
 */
package com.sf.framework.core.content;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sun.management.UnixOperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import org.junit.jupiter.api.Test;

/**
 * Listing the entries of the jar a class was loaded from.
 */
public class SystemContentTest {

    @Test
    public void packageFileNamesLeavesTheJarClosed() throws Exception {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        // The descriptor count is only available on Unix-like JVMs, so elsewhere the test is
        // skipped rather than failed.
        assumeTrue(os instanceof UnixOperatingSystemMXBean);
        long before = ((UnixOperatingSystemMXBean) os).getOpenFileDescriptorCount();
        // Test is loaded from the JUnit jar.
        for (int i = 0; i < 20; i++) {
            assertFalse(SystemContent.getPackageFileNames(Test.class, "org/junit/jupiter/api/").isEmpty());
        }
        // If every call left the jar open, the count would rise by at least twenty; the bound
        // leaves room for a few unrelated descriptors.
        assertTrue(((UnixOperatingSystemMXBean) os).getOpenFileDescriptorCount() - before < 20);
    }
}
