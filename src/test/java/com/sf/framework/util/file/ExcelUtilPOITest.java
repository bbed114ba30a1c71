/*
 * Checks what ExcelUtilPOI writes: failed orders in the shipped template with red error cells,
 * input prompts and a summary column, address rows with per-cell errors under localized headers,
 * and a waybill route that importFromExcel reads back. Outputs go to a JUnit temp directory and
 * are reopened with HSSF to inspect cells, fonts and data validations. Tests that change the
 * signed-in user or the language restore them in finally.
 */
package com.sf.framework.util.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.common.domain.OrderCfgFx;
import com.sf.common.domain.queryBar.BarDetail;
import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.util.date.DateUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.integration.clientrpc.domain.ClientUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ExcelUtilPOITest {

    @TempDir
    Path dir;

    /**
     * Writes a one-sheet .xls with a single header cell, so that exportWaybillRoute gets a file
     * that already holds a valid workbook.
     */
    private File emptyXls(File f, String header) throws Exception {
        f.getParentFile().mkdirs();
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet("s").createRow(0).createCell(0).setCellValue(header);
        try (OutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        return f;
    }

    /**
     * The input stream closes once HSSFWorkbook has read it, and only the first sheet is returned.
     */
    private HSSFSheet read(File f) throws Exception {
        try (FileInputStream in = new FileInputStream(f)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    @Test
    public void exportsFailedOrdersWithTheErrorOnTheirCell() throws Exception {
        ClientUser user = new ClientUser();
        // With 1 the export yields the 50-column layout (49 order columns plus the summary). With
        // 0, below, it yields 52 columns that include mailNo and childNos.
        user.setIsDistributeNo(1);
        UserContent.getInstance().setUser(user);
        try {
            OrderCfgFx bad = new OrderCfgFx();
            bad.setOrderId("E1");
            bad.setJTel("12");
            // The remark maps a property name to its error text: jTel gets a red cell, a prompt
            // and a summary entry.
            bad.setRemark("{\"jTel\":\"bad tel\"}");
            OrderCfgFx failed = new OrderCfgFx();
            failed.setOrderId("E2");
            // A remark that is not such a map, here an exception name, gives the generic plugin
            // message B0071 in the summary, as checked for row 4.
            failed.setRemark("java.net.SocketException");
            File out = dir.resolve("errors.xls").toFile();
            assertTrue(ExcelUtilPOI.exportErrorToExcelByList(out, Arrays.asList(bad, failed)));

            HSSFSheet sheet = read(out);
            // the shipped template's header rows stay: the titles in row 2, the summary title last
            assertEquals(ExcelUtilPOI.bussToOrderBean.get("jTel"), sheet.getRow(2).getCell(3).getStringCellValue());
            // getLastCellNum is one past the last index, so 50 means columns 0 to 49, with the
            // summary in 49.
            assertEquals(50, sheet.getRow(2).getLastCellNum());
            // data from row 3, jTel in column 3, the summary one column past the 49 order columns
            assertEquals("E1", sheet.getRow(3).getCell(0).getStringCellValue());
            assertEquals("12", sheet.getRow(3).getCell(3).getStringCellValue());
            assertEquals(HSSFFont.COLOR_RED, sheet.getRow(3).getCell(3).getCellStyle().getFont(sheet.getWorkbook()).getColor());
            // Each error text in the summary is followed by three spaces.
            assertEquals("bad tel   ", sheet.getRow(3).getCell(49).getStringCellValue());
            assertEquals(SystemToolkit.getPluginJarMessage("framework", "B0071"), sheet.getRow(4).getCell(49).getStringCellValue());
            // the prompt on the jTel cell is the only one
            assertEquals(1, sheet.getDataValidations().size());
            assertEquals("bad tel", sheet.getDataValidations().get(0).getPromptBoxText());
            assertEquals(3, sheet.getDataValidations().get(0).getRegions().getCellRangeAddress(0).getFirstColumn());

            // a user who gives waybill numbers gets the template with mailNo and childNos
            user.setIsDistributeNo(0);
            assertTrue(ExcelUtilPOI.exportErrorToExcelByList(out, Arrays.asList(bad)));
            sheet = read(out);
            // The two extra columns move jTel from column 3 to column 5 and the summary from 49 to
            // 51.
            assertEquals(52, sheet.getRow(2).getLastCellNum());
            assertEquals(ExcelUtilPOI.bussToOrderBean.get("jTel"), sheet.getRow(2).getCell(5).getStringCellValue());
            assertEquals("bad tel   ", sheet.getRow(3).getCell(51).getStringCellValue());
        } finally {
            UserContent.getInstance().logout();
        }
    }

    @Test
    public void exportsAddressesWithTheErrorOfEachCellInTheUsersLanguage() throws Exception {
        // The language is saved here and restored in finally, so other tests see the original.
        String language = ApplicationContent.getInstance().getLanguage();
        ArrayList<String[][]> rows = new ArrayList<String[][]>();
        // Each cell is a {value, error} pair, and an empty or null error means none. Row one has
        // values in columns 0 to 2 and two errors. Row two has a single value and no error.
        rows.add(new String[][] { { "Li Lei", "" }, { "Nowhere 1", "unknown city" }, { "138", "short phone" } });
        rows.add(new String[][] { { "Han Meimei", null } });
        try {
            for (String lang : new String[] { "zh_CN", "en_US" }) {
                ApplicationContent.getInstance().setLanguage(lang);
                File out = dir.resolve(lang + ".xls").toFile();
                ExcelUtilPOI.exportErrorToExcelByList(out, rows);
                HSSFSheet sheet = read(out);
                assertEquals(lang.startsWith("zh") ? "联系人" : "Contact", sheet.getRow(0).getCell(1).getStringCellValue());
                // data from row 1, the summary right after each row's last value
                assertEquals("Nowhere 1", sheet.getRow(1).getCell(1).getStringCellValue());
                // The summary goes in column 3, just after the last value in column 2, and lists
                // both errors, each trailed by three spaces.
                assertEquals("unknown city   short phone   ", sheet.getRow(1).getCell(3).getStringCellValue());
                // The second row has no errors, so nothing is written after its only value.
                assertNull(sheet.getRow(2).getCell(1));
                // One prompt for each of the two erroneous cells.
                assertEquals(2, sheet.getDataValidations().size());
            }
        } finally {
            ApplicationContent.getInstance().setLanguage(language);
        }
    }

    @Test
    public void exportsWaybillRouteAndReadsItBack() throws Exception {
        // The header is blank, so the exported route row is the first data read back.
        File f = emptyXls(dir.resolve("route.xls").toFile(), "");
        BarDetail bar = new BarDetail();
        bar.setMailno("100000000001");
        bar.setBarTm(new Date(0));
        bar.setLocation("Shenzhen");
        bar.setStatus("signed");
        assertTrue(ExcelUtilPOI.exportWaybillRoute(f, Arrays.asList(bar)));
        // a blank row between data rows is skipped, and numbers are read as whole numbers
        HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(f));
        wb.getSheetAt(0).createRow(2).createCell(0).setCellValue(12.7);
        try (OutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        Object[][] rows = ExcelUtilPOI.importFromExcel(f, true);
        // Two rows: the exported waybill and the number added above.
        assertEquals(2, rows.length);
        // The date comes back as text in DateUtil's default format.
        assertArrayEquals(new Object[] { "100000000001", DateUtil.toStringFormatOfDate(new Date(0)), "Shenzhen", "signed" }, rows[0]);
        // 12.7 is truncated, not rounded, so it gives "12" and not "13".
        assertEquals("12", rows[1][0]);
    }
}
