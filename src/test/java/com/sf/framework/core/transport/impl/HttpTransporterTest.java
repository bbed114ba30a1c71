/*
 * Checks that an HttpTransporter built with no arguments reaches the server named in
 * config/system.properties. It starts a StandInServer over the working folder and sends the
 * handshake path through both doSendData and doMutiSendData, expecting a String reply from each.
 */
package com.sf.framework.core.transport.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import standin.server.StandInServer;

/**
 * A transporter against the stand-in at the server of config/system.properties.
 */
public class HttpTransporterTest {

    @Test
    public void transporterWithoutArgumentsReachesTheServerOfTheSettings() throws Exception {
        StandInServer server = StandInServer.create(Paths.get(""));
        server.start();
        try {
            HttpTransporter transporter = new HttpTransporter();
            assertTrue(transporter.doSendData("/loginmgmt/handshake", "") instanceof String);
            assertTrue(transporter.doMutiSendData("/loginmgmt/handshake", "") instanceof String);
        } finally {
            server.stop();
        }
    }
}
