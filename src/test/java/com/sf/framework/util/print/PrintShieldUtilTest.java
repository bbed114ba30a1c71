/*
 * Checks how PrintShieldUtil masks the two phone numbers and the receiver name of an order, using
 * per-field rules kept in the signed-in user's print config. Before each test, a user is signed in
 * with those rules. Each test builds orders with the same phones and name and compares the three
 * fields, joined by spaces, before and after masking. After every test, the per-user print and
 * search switches are set back to null and the user is logged out, so a switch set in one test
 * cannot reach the next.
 */
package com.sf.framework.util.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.common.domain.OrderCfgFx;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.integration.clientrpc.domain.ClientUser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class PrintShieldUtilTest {

    /**
     * The user's rules as the sign-in reply carries them: receiver phones always, sender phones
     * of COD orders only, receiver names of express type 2 only.
     */
    private static final String RULES = "{\"printShields\":{"
            + "\"dTel\":{\"propertyKey\":\"dTel\",\"regx\":\"(\\\\d{3})\\\\d{4}(\\\\d{4})\",\"replacement\":\"$1*$2\"},"
            + "\"jTel\":{\"propertyKey\":\"jTel\",\"regx\":\"(\\\\d{3})\\\\d{4}(\\\\d{4})\",\"replacement\":\"$1****$2\",\"services\":\"COD\"},"
            + "\"dContact\":{\"propertyKey\":\"dContact\",\"regx\":\"(.).*\",\"replacement\":\"$1*\",\"expressType\":2}}}";

    @BeforeEach
    public void signIn() {
        ClientUser user = new ClientUser();
        user.setUsername("shieldtest");
        UserContent.getInstance().setUser(user);
        UserContent.getInstance().setPrintConfig(RULES);
    }

    @AfterEach
    public void forget() {
        // These switches are stored under the username, and every test signs in as the same user,
        // so they must be reset before logout.
        SystemToolkit.putUserCacheConfig("is_print_shield", null);
        SystemToolkit.putUserCacheConfig("is_search_shield", null);
        UserContent.getInstance().logout();
    }

    /**
     * Only the pay method, the COD flag and the express type vary between orders, because those
     * are the fields that decide which rules apply; the phones are always eleven digits and the
     * name is four characters.
     */
    private static OrderCfgFx order(Integer payMethod, Integer isCod, Integer expressType) {
        OrderCfgFx o = new OrderCfgFx();
        o.setDTel("13812345678");
        o.setJTel("13912345678");
        o.setDContact("欧阳小明");
        o.setPayMethod(payMethod);
        o.setIsCod(isCod);
        o.setExpressType(expressType);
        return o;
    }

    /**
     * Joining receiver phone, sender phone and receiver name lets one assertion cover all three
     * masked fields.
     */
    private static String shown(OrderCfgFx o) {
        return o.getDTel() + " " + o.getJTel() + " " + o.getDContact();
    }

    @Test
    public void masksSearchResultsAndPrintsOnlyWhenAsked() {
        // A pay method of 1, isCod 1 and express type 2 satisfy every rule, so all three fields
        // are expected to be masked.
        OrderCfgFx o = order(1, 1, 2);
        // search masking is on unless set to "0"; a shorter result is padded with "*"
        PrintShieldUtil.doSearchShield(o);
        // Each phone keeps its first three and last four digits. "$1*$2" gives 138*5678, eight
        // characters, which is padded with "*" back to eleven. The name keeps its first character
        // and is padded back to four.
        assertEquals("138****5678 139****5678 欧***", shown(o));
        // print masking is off unless set to "Y": printing shows the real values
        assertFalse(PrintShieldUtil.isPrintNeedShield());
        // With the print switch unset, doShield leaves the order exactly as it was.
        PrintShieldUtil.doShield(o);
        assertEquals("13812345678 13912345678 欧阳小明", shown(o));
        SystemToolkit.putUserCacheConfig("is_print_shield", "Y");
        PrintShieldUtil.doShield(o);
        assertEquals("138****5678 139****5678 欧***", shown(o));

        SystemToolkit.putUserCacheConfig("is_search_shield", "0");
        // A fresh order is needed because o is already masked.
        OrderCfgFx plain = order(1, 1, 2);
        PrintShieldUtil.doSearchShield(plain);
        assertEquals("13812345678 13912345678 欧阳小明", shown(plain));
    }

    @Test
    public void masksByTheRulesOfEachField() {
        // not COD and express type 1: only the receiver phone
        OrderCfgFx o = order(1, 0, 1);
        // isCod 0 fails jTel's COD service rule, and express type 1 fails dContact's type rule.
        // That leaves dTel, which has no condition.
        PrintShieldUtil.shieldOrderInfo(o);
        assertEquals("138****5678 13912345678 欧阳小明", shown(o));
        // freight collect and POD orders are never masked
        OrderCfgFx collect = order(3, 1, 2);
        PrintShieldUtil.shieldOrderInfo(collect);
        assertEquals("13812345678 13912345678 欧阳小明", shown(collect));
        OrderCfgFx pod = order(1, 1, 2);
        // Every other field matches all rules, so the POD flag alone stops the masking here.
        pod.setPOD(true);
        PrintShieldUtil.shieldOrderInfo(pod);
        assertEquals("13812345678 13912345678 欧阳小明", shown(pod));
        assertTrue(PrintShieldUtil.isFreightCollect(3));
        // A null pay method gives false rather than an error.
        assertFalse(PrintShieldUtil.isFreightCollect(null));
    }
}
