/*
 * Signs in to a StandInServer over HTTPS, and HandShake.doHand then places the session key in
 * SystemContent. A sendData call is answered correctly under that key but fails under a key the
 * server never issued. finally empties the key so that later tests start without one.
 */
package com.sf.framework.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.core.transport.HttpTransporterFactory;

import java.nio.file.Paths;
import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

import standin.server.StandInServer;

/**
 * The handshake key encrypts every later call, and the stand-in reads them with it (DES round trip
 * through HttpTransporter).
 */
public class HandShakeTest {

    @Test
    public void callsAfterTheHandshakeAreEncryptedUnderItsKey() throws Exception {
        StandInServer server = StandInServer.create(Paths.get(""));
        server.start();
        try {
            HttpTransporterFactory.init();
            HashMap<String, Object> user = new HashMap<>();
            user.put("username", "demo");
            // The password is sent as its MD5 hex digest.
            user.put("password", DigestUtils.md5Hex("Passw0rd"));
            ClientTransport.sendDataByHttps("/loginmgmt/guiLogin", user);

            // The handshake comes after sign-in, and the key it stores must not be empty.
            HandShake.doHand();
            assertFalse(SystemContent.getInstance().getEncryptKey().isEmpty());
            String receipted = "[\"100000000001\",\"100000000002\"]";
            // Both numbers are sent, and the server's reply lists only the first.
            assertEquals("[\"100000000001\"]", ClientTransport.sendData("/weightandorder/checkIsReceipted", receipted));

            // A key the stand-in never handed out: it cannot read the request.
            SystemContent.getInstance().setEncryptKey("0123456789abcdef");
            Exception e = assertThrows(Exception.class,
                    () -> ClientTransport.sendData("/weightandorder/checkIsReceipted", receipted));
            // The failed call surfaces as an exception whose message is the key
            // framework.network.transexception.
            assertEquals("framework.network.transexception", e.getMessage());
        } finally {
            SystemContent.getInstance().setEncryptKey("");
            server.stop();
        }
    }
}
