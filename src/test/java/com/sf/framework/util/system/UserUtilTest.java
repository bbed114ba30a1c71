/*
 * Checks UserUtil's per-user settings and address handling against a per-user store opened before
 * each test for a signed-in user with id 77. Setup first runs the same teardown: it closes the
 * store, logs out and deletes data/sf<username>.yap under the working directory, so every test
 * starts from an empty store even after a failed run. Settings are read back through UserUtil and
 * counted in the store through ICacheManager.
 */
package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.common.domain.ClientAd;
import com.sf.common.domain.user.UserConfig;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.dbcache.ICacheManager;
import com.sf.framework.util.db.DBUtil;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.integration.clientrpc.domain.ClientUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class UserUtilTest {

    private static final String USER = "usertest";

    @BeforeEach
    public void openUserStore() throws Exception {
        closeAndDelete();
        ClientUser user = new ClientUser();
        user.setId(77L);
        user.setUsername(USER);
        // The address test checks this value at its end.
        user.setIsDistributeNo(0);
        UserContent.getInstance().setUser(user);
        DBUtil.initUserCacheManager(USER);
    }

    @AfterEach
    public void closeAndDelete() {
        // As logout closes them: the offline queue, which running tasks hold, stays open.
        DBUtil.closeCacheServer(2);
        UserContent.getInstance().logout();
        // The result of delete is ignored, so a missing file is not an error.
        new File(System.getProperty("user.dir"), "data/sf" + USER + ".yap").delete();
    }

    /**
     * Every address is of type 1, and the server's default flag may be null.
     */
    private static AddressInfo address(long id, Boolean isDefault) {
        AddressInfo a = new AddressInfo();
        a.setId(id);
        a.setAddressType(1L);
        a.setIsDefault(isDefault);
        return a;
    }

    @Test
    public void keepsTheUserSettingsInTheUserStore() throws Exception {
        ICacheManager cache = DBUtil.getUserCacheManager();
        // An ad is saved first so the test can see that saving the user config removes it.
        cache.save(new ClientAd());
        cache.commit();
        assertNull(UserUtil.getBatchImortPath());
        File chosen = new File(new File("orders", "in"), "batch.xlsx");
        UserUtil.saveBatchImortPath(chosen);
        // Only the chosen file's folder is kept, ending in a separator: orders/in followed by
        // File.separator.
        assertEquals(chosen.getParent() + File.separator, UserUtil.getBatchImortPath());
        UserUtil.saveThirdImortPath(chosen);
        assertEquals(chosen.getParent() + File.separator, UserUtil.getThirdImortPath());
        // Deleting the batch path makes its getter null again, but the config object stays, as the
        // count below shows.
        UserUtil.delBatchImortPath();
        assertNull(UserUtil.getBatchImortPath());
        // one config is kept, and saving it clears the cached ads
        assertEquals(1, cache.count(UserConfig.class));
        assertEquals(0, cache.count(ClientAd.class));
        // The numeric id 77 comes back as text.
        assertEquals("77", UserUtil.getUserId());
    }

    @Test
    public void adoptsTheServerDefaultAddressOnce() throws Exception {
        List<AddressInfo> addresses = new ArrayList<AddressInfo>(List.of(address(9, true), address(3, null), address(5, true)));
        // reloadAddress sorts the given list in place, so the ids are read from the same list
        // afterwards.
        UserUtil.reloadAddress(addresses);
        // sorted by id; the lowest id the server flags becomes the stored default
        assertEquals(List.of(3L, 5L, 9L), addresses.stream().map(AddressInfo::getId).toList());
        // Ids 9 and 5 are flagged. After sorting to 3, 5, 9 the first flagged id is 5, which is
        // stored in the config and set as the user's shipper default.
        assertEquals(5L, UserUtil.getUserConfig().getDefaultShipperAddressId());
        assertEquals(5L, UserContent.getInstance().getShipperDefaultAddress().getId());
        // the stored choice wins over the server's flags from then on
        List<AddressInfo> again = new ArrayList<AddressInfo>(List.of(address(9, true), address(5, false)));
        // The stored 5 now overrides the flags: after sorting, 5 comes first and is marked
        // default, while 9 loses the flag the server gave it.
        UserUtil.reloadAddress(again);
        assertTrue(again.get(0).getIsDefault());
        assertFalse(again.get(1).getIsDefault());
        // with isDistributeNo 0 the user supplies the waybill numbers
        assertTrue(UserUtil.isDistributeNo());
    }
}
