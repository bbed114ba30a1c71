/*
 * Checks that CustomPrintSettingsUtil reads the user's print-field list from the user store,
 * falling back to a fixed default list, and how convertPrintSettingsToValue renders one setting of
 * an Order4Print as "label:value" followed by two spaces.
 */
package com.sf.framework.util.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sf.common.domain.Order4Print;
import com.sf.common.domain.page.CustomPrintSettingsDto;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.print.CustomPrintSettingsUtil.CustomPrintTemplate;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CustomPrintSettingsUtilTest {

    private static final String USER = "printtest";

    @BeforeEach
    public void openUserStore() throws Exception {
        // Cleanup runs before opening too, so each test starts with no stored settings.
        closeAndDelete();
        DBUtil.initUserCacheManager(USER);
    }

    @AfterEach
    public void closeAndDelete() {
        // As logout closes them: the offline queue, which running tasks hold, stays open.
        DBUtil.closeCacheServer(2);
        new File(System.getProperty("user.dir"), "data/sf" + USER + ".yap").delete();
    }

    @Test
    public void readsTheUsersPrintSettingsOrTheDefaults() throws Exception {
        // With no CustomPrintSettingsDto stored, these seven defaults come back in this order.
        assertEquals(List.of("parcelQuantity", "cargoCount", "cargo", "payMethod", "senderRemark", "printFreightFee", "totalCost"),
                CustomPrintSettingsUtil.getCustomPrintSettings());
        CustomPrintSettingsDto other = new CustomPrintSettingsDto();
        // A record for another template is stored alongside, and the result still comes from the
        // T100_210 record.
        other.setPrintTemplate("another.xml");
        other.setPrintMap(List.of("cargo"));
        CustomPrintSettingsDto mine = new CustomPrintSettingsDto();
        mine.setPrintTemplate(CustomPrintTemplate.T100_210.getKey());
        mine.setPrintMap(List.of("orderId", "payMethod"));
        DBUtil.getUserCacheManager().save(other);
        DBUtil.getUserCacheManager().save(mine);
        DBUtil.getUserCacheManager().commit();
        assertEquals(List.of("orderId", "payMethod"), CustomPrintSettingsUtil.getCustomPrintSettings());
    }

    @Test
    public void printsEachSettingAsALabelledValue() {
        Order4Print order = new Order4Print();
        order.setOrderId("A1");
        order.setPayMethod(1);
        order.setCustCode("7550000001");
        order.setIsSelfPickUp(1);
        // Each rendered entry is label, colon, value, then two spaces.
        assertEquals("订单号:A1  ", CustomPrintSettingsUtil.convertPrintSettingsToValue(order, "orderId"));
        // an empty value prints the label without its unit
        assertEquals("运费:  ", CustomPrintSettingsUtil.convertPrintSettingsToValue(order, "printFreightFee"));
        // payMethod 1 prints its name and adds a second entry with the card number taken from
        // custCode.
        assertEquals("付款方式:寄付月结  月结卡号:7550000001  ", CustomPrintSettingsUtil.convertPrintSettingsToValue(order, "payMethod"));
        assertEquals("是否自取:是  ", CustomPrintSettingsUtil.convertPrintSettingsToValue(order, "isSelfPickUp"));
        // For payMethod 2 the card number comes from thirdPayCustCode, and an empty third-party
        // region entry follows.
        order.setPayMethod(2);
        order.setThirdPayCustCode("9990000001");
        assertEquals("付款方式:第三方付  月结卡号:9990000001  第三方地区:  ",
                CustomPrintSettingsUtil.convertPrintSettingsToValue(order, "payMethod"));
    }
}
