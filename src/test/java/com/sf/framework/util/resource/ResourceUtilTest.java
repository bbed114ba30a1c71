/*
 * Checks ResourceUtil.getRemoteResource against a JDK HttpServer on a free loopback port that
 * serves one file and answers 404 for every other path. A missing file must come back as empty
 * text. Repeated misses must not use up the shared client's connections before a real file is
 * read.
 */
package com.sf.framework.util.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

public class ResourceUtilTest {

    @Test
    public void readsARemoteFileAndGivesEmptyTextForAMissingOne() throws Exception {
        // An upgrade folder holding only version.txt; any other path is answered 404, as the
        // stand-in does.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "1.0|1.1\r\n".getBytes(StandardCharsets.UTF_8);
            boolean found = ex.getRequestURI().getPath().equals("/version.txt");
            // A content length of -1 sends the 404 with no body, and the exchange is still closed
            // so its connection is released.
            ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // the shared client keeps two connections a host: missing files must not hold them
            for (int i = 0; i < 3; i++) {
                assertEquals("", ResourceUtil.getRemoteResource(base + "/missing.txt"));
            }
            // The served CRLF ending is expected back as a single "\n".
            assertEquals("1.0|1.1\n", ResourceUtil.getRemoteResource(base + "/version.txt"));
        } finally {
            // A delay of zero closes the port at once.
            server.stop(0);
        }
    }
}
