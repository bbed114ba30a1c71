/*
 * Checks that BusinessConfigUtil picks the BusinessConfigDto whose custCode matches the signed-in
 * user from the user store, and that judgePodOperationsNotEmpty tells an empty POD operation list
 * from a filled one.
 */
package com.sf.framework.util.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.common.domain.page.BusinessConfigDto;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.util.db.DBUtil;
import com.sf.integration.clientrpc.domain.ClientUser;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class BusinessConfigUtilTest {

    private static final String USER = "bizconfigtest";

    @AfterEach
    public void closeAndDelete() {
        // As logout closes them: the offline queue, which running tasks hold, stays open.
        DBUtil.closeCacheServer(2);
        // Logout clears the user set in the test, so no later test runs as this customer.
        UserContent.getInstance().logout();
        new File(System.getProperty("user.dir"), "data/sf" + USER + ".yap").delete();
    }

    private static BusinessConfigDto config(String custCode, List<String> podOperations) {
        BusinessConfigDto c = new BusinessConfigDto();
        c.setCustCode(custCode);
        c.setPodOperations(podOperations);
        return c;
    }

    @Test
    public void readsTheConfigOfTheSignedInCustomer() throws Exception {
        // There is no @BeforeEach, so the cleanup also runs first, to keep a file left by an
        // aborted run from breaking the null assertion.
        closeAndDelete();
        ClientUser user = new ClientUser();
        user.setCustCode("7550000001");
        UserContent.getInstance().setUser(user);
        DBUtil.initUserCacheManager(USER);
        // With no config stored, the result is null.
        assertNull(BusinessConfigUtil.getBusinessConfig());
        // Another customer's config is saved first, so the result must come from matching custCode
        // 7550000001, not from store order.
        DBUtil.getUserCacheManager().save(config("7550000002", List.of(BusinessConfigUtil.SEAL)));
        DBUtil.getUserCacheManager().save(config("7550000001", List.of(BusinessConfigUtil.SIGNATURE)));
        DBUtil.getUserCacheManager().commit();
        BusinessConfigDto mine = BusinessConfigUtil.getBusinessConfig();
        assertEquals(List.of(BusinessConfigUtil.SIGNATURE), mine.getPodOperations());
        assertTrue(BusinessConfigUtil.judgePodOperationsNotEmpty(mine));
        // An empty list counts as no POD operations.
        assertFalse(BusinessConfigUtil.judgePodOperationsNotEmpty(config("x", List.of())));
    }
}
