/*
 * Checks isMeetPswordComplex2, which is given a username and a password and returns null when the
 * password is accepted and the B0076 message when it is not.
 */
package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The password rule the sign-in checks (B0076 when the password is too simple).
 */
public class ExportPasswordUtilTest {

    @Test
    public void strongPasswordPassesAndEachWeaknessIsReported() {
        String weak = SystemToolkit.getPluginMessage("B0076");
        // Eight characters with upper case, lower case and a digit pass.
        assertNull(ExportPasswordUtil.isMeetPswordComplex2("demo", "Passw0rd"));
        // Six characters are too short, even with all three kinds.
        assertEquals(weak, ExportPasswordUtil.isMeetPswordComplex2("demo", "Pas0rd"));
        // No digit.
        assertEquals(weak, ExportPasswordUtil.isMeetPswordComplex2("demo", "Password"));
        // Digits only.
        assertEquals(weak, ExportPasswordUtil.isMeetPswordComplex2("demo", "12345678"));
        // The password holds the username, differing only in case.
        assertEquals(weak, ExportPasswordUtil.isMeetPswordComplex2("demo", "xDemo2024"));
    }
}
