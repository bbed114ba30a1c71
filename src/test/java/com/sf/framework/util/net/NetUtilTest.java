package com.sf.framework.util.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sf.common.domain.page.PageRequest;
import com.sf.common.domain.page.PageResponse;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.core.transport.HttpTransporterFactory;
import com.sf.framework.main.HandShake;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.StandInServer;

public class NetUtilTest {

    private static StandInServer server;

    /**
     * Starts the stand-in server in this JVM (or uses the one already serving its port), signs in
     * as its sample user demo, then shakes hands as the client does, so later calls go encrypted.
     *
     * @return the server started, or null when one was already serving
     */
    public static StandInServer startSignedIn() throws Exception {
        StandInServer s = StandInServer.create(Paths.get(System.getProperty("user.dir")));
        try {
            s.start();
        } catch (BindException e) {
            s = null;
        }
        SystemContent.getInstance().setEncryptKey("");
        HttpTransporterFactory.getClient();
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("username", "demo");
        user.put("password", DigestUtils.md5Hex("Passw0rd"));
        ClientTransport.sendDataByHttps("/loginmgmt/guiLogin", user);
        HandShake.doHand();
        return s;
    }

    /**
     * Stops the server and drops the transport key it gave.
     */
    public static void stop(StandInServer s) {
        if (s != null) {
            s.stop();
        }
        SystemContent.getInstance().setEncryptKey("");
    }

    @BeforeAll
    public static void start() throws Exception {
        server = startSignedIn();
    }

    @AfterAll
    public static void stop() {
        stop(server);
    }

    /**
     * The query form of a paged page.
     */
    public static class RecordQuery {
        private final String city;
        private final int pageIndex;
        private final Date createTm;

        RecordQuery(String city, int pageIndex, Date createTm) {
            this.city = city;
            this.pageIndex = pageIndex;
            this.createTm = createTm;
        }

        public String getCity() {
            return city;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public String getPageSize() {
            return "2";
        }

        public Date getCreateTm() {
            return createTm;
        }
    }

    /**
     * One row of the result.
     */
    public static class Record {
        private String mailNo;
        private String city;
    }

    @Test
    public void queriesOnePageOfRecords() throws Exception {
        PageRequest request = NetUtil.requestBy(new RecordQuery("guangzhou", 3, null));
        assertEquals("3", request.getParams().get("pageIndex"));
        PageResponse<Record> page = NetUtil.responseBy(NetUtil.queryPage("/demo/queryRecords", request), Record.class);
        // five Guangzhou records, two a page: the third page holds the fifth
        assertEquals(List.of(3, 3, 5, 4, 5, 2), List.of(page.getPageIndex(), page.getTotalPage(), page.getTotalSize(),
                page.getPageBegin(), page.getPageEnd(), page.getPageSize()));
        assertEquals(1, page.getData().size());
        assertEquals("100000000033", page.getData().get(0).mailNo);
        assertEquals("Guangzhou", page.getData().get(0).city);

        // dates go out in the format asked for
        Date day = new GregorianCalendar(2024, 0, 10).getTime();
        request = NetUtil.requestBy(new RecordQuery(null, 1, day), "yyyy-MM-dd");
        assertEquals("2024-01-10", request.getParams().get("createTm"));
        page = NetUtil.responseBy(NetUtil.queryPage("/demo/queryRecords", request), Record.class);
        assertEquals(List.of("100000000009", "100000000037"), page.getData().stream().map(r -> r.mailNo).toList());
    }
}
