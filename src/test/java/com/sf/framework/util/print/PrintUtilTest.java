/*
 * Checks PrintUtil's signed-for lookup against a local server that is started and signed in once
 * for the class through NetUtilTest, and stopped after all tests. isReceipted takes one order or a
 * list of orders and returns the waybill numbers counted as signed for. getReceiptedMsg turns such
 * numbers into a single message.
 */
package com.sf.framework.util.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.common.domain.OrderCfgFx;
import com.sf.framework.util.net.NetUtilTest;
import com.sf.framework.util.system.SystemToolkit;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.StandInServer;

public class PrintUtilTest {

    private static StandInServer server;

    @BeforeAll
    public static void start() throws Exception {
        // Both tests share one server and one sign-in, because isReceipted asks the server over
        // the network.
        server = NetUtilTest.startSignedIn();
    }

    @AfterAll
    public static void stop() {
        NetUtilTest.stop(server);
    }

    private static OrderCfgFx order(String mailNo, String barCode) {
        OrderCfgFx o = new OrderCfgFx();
        o.setMailNo(mailNo);
        o.setBarCode(barCode);
        return o;
    }

    @Test
    public void asksTheServerWhichWaybillsAreSignedFor() throws Exception {
        // receipts.csv of the stand-in holds 100000000001, ...03 and ...07
        List<OrderCfgFx> orders = List.of(order("100000000001", null), order("100000000002", null), order("100000000007", ""));
        // ...02 is not among the receipts and is dropped. An empty barcode counts as no barcode,
        // so ...07 is still asked about and found.
        assertEquals(List.of("100000000001", "100000000007"), PrintUtil.isReceipted(orders));
        assertEquals(List.of(), PrintUtil.isReceipted(order("100000000002", null)));
        // The message is B0078 with a single argument: every number, each followed by CRLF.
        assertEquals(SystemToolkit.getPluginMessage("B0078", "100000000001\r\n100000000007\r\n"),
                PrintUtil.getReceiptedMsg(List.of("100000000001", "100000000007")));
    }

    @Test
    public void takesAWaybillWithABarcodeAsSignedForWithoutAsking() throws Exception {
        // the server would name ...01; an order with a barcode settles it locally
        List<OrderCfgFx> orders = List.of(order("100000000001", null), order("100000000005", "BAR5"));
        // The expected list leaves out ...01 even though the server's receipts hold it.
        assertEquals(List.of("100000000005"), PrintUtil.isReceipted(orders));
        // An empty list gives an empty result.
        assertTrue(PrintUtil.isReceipted(new ArrayList<OrderCfgFx>()).isEmpty());
    }
}
