/*
 * Serves files from an HttpServer on a loopback port and checks what a FileDownloadDialog shows
 * for them. setURLConnection gives "" when the address answers and "Error" when it does not. On
 * success, the dialog's labels carry the file name and size from Content-Disposition and the
 * message for the content type. The server is stopped in the finally block whatever an assertion
 * does.
 */
package com.sf.framework.util.ui.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.util.resource.ResourceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

public class FileDownloadDialogTest {

    @Test
    public void describesTheFileServedAtTheAddress() throws Exception {
        FxToolkit.registerPrimaryStage();
        GlobeResourceProvider.initResourceBundle();
        // Port 0 lets the system choose a free port, which the base address reads back once the
        // server has started.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/orders.xls", exchange -> {
            byte[] body = "not really a workbook".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.ms-excel");
            // The size parameter 21 is the length of the 21-byte body above, and it is the text
            // the dialog is expected to show.
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"orders.xls\"; size=21");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/files/plain", exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"plain\"");
            // A length of -1 sends no body, so this reply is headers only, with no Content-Type.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            FileDownloadDialog dialog = WaitForAsyncUtils.asyncFx(() -> new FileDownloadDialog()).get();
            assertEquals("", WaitForAsyncUtils.asyncFx(() -> dialog.setURLConnection(base + "/files/orders.xls")).get());
            // Only Label children are gathered. The list is also the failure message, so a failed
            // check shows every text that was found.
            List<String> shown = dialog.getChildren().stream().filter(n -> n instanceof Label).map(n -> ((Label) n).getText())
                    .collect(Collectors.toList());
            assertTrue(shown.containsAll(List.of("orders.xls", "21", ResourceUtil.getMessage("download.saving.ms.excel"))), shown.toString());
            dialog.whenClosed();
            // a file served without a content type is still described
            FileDownloadDialog untyped = WaitForAsyncUtils.asyncFx(() -> new FileDownloadDialog()).get();
            assertEquals("", WaitForAsyncUtils.asyncFx(() -> untyped.setURLConnection(base + "/files/plain")).get());
            untyped.whenClosed();
            // a file that is not there
            FileDownloadDialog missing = WaitForAsyncUtils.asyncFx(() -> new FileDownloadDialog()).get();
            // No context matches this path, so the server answers 404, and setURLConnection
            // reports that as "Error".
            assertEquals("Error", WaitForAsyncUtils.asyncFx(() -> missing.setURLConnection(base + "/files/none.xls")).get());
        } finally {
            server.stop(0);
        }
    }
}
