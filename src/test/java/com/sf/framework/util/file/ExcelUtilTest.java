package com.sf.framework.util.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sf.common.domain.OrderCfgFx;
import com.sf.framework.util.system.SystemToolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ExcelUtilTest {

    @TempDir
    Path dir;

    /**
     * A header (one title with spaces around it), a data row, an absent row, a data row.
     */
    private File sheet(Workbook wb, String name) throws Exception {
        Sheet s = wb.createSheet("s");
        Row h = s.createRow(0);
        h.createCell(0).setCellValue("单号");
        h.createCell(1).setCellValue(" 重量 ");
        h.createCell(2).setCellValue("城市");
        Row r = s.createRow(1);
        r.createCell(0).setCellValue("SF1");
        r.createCell(1).setCellValue(2.5);
        r.createCell(2).setCellValue("深圳");
        r = s.createRow(3);
        r.createCell(0).setCellValue("SF2");
        r.createCell(1).setCellValue(12.5);
        r.createCell(2).setCellValue("广州");
        File f = dir.resolve(name).toFile();
        try (OutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        return f;
    }

    @Test
    public void importsByTitlesFromXlsAndXlsx() throws Exception {
        for (File f : new File[] { sheet(new HSSFWorkbook(), "a.xls"), sheet(new XSSFWorkbook(), "a.xlsx") }) {
            // Columns come in the order of the titles asked for; a title is matched without the
            // spaces around it, and a title the sheet lacks gives an empty column.
            List<Object[]> rows = ExcelUtil.importExcelByTitles2003_2007(f, "城市", "单号", "重量", "备注");
            assertEquals(2, rows.size(), f.getName());
            assertArrayEquals(new Object[] { "深圳", "SF1", "2.5", null }, rows.get(0), f.getName());
            assertArrayEquals(new Object[] { "广州", "SF2", "12.5", null }, rows.get(1), f.getName());
            assertEquals(Arrays.asList("单号", "重量", "城市"), ExcelUtil.readTileList2003_2007(0, f).subList(0, 3));
        }
    }

    /**
     * How many descriptors this process holds open on f (Linux).
     */
    private static int openHandles(File f) throws IOException {
        int n = 0;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    n += Files.readSymbolicLink(fd).equals(f.toPath().toRealPath()) ? 1 : 0;
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return n;
    }

    @Test
    public void closesAFileThatIsNoWorkbook() throws Exception {
        assumeTrue(new File("/proc/self/fd").isDirectory());
        // POI closes the stream itself once it has read a workbook; a file that is none is left to the caller.
        File f = dir.resolve("notes.xls").toFile();
        Files.write(f.toPath(), "not a workbook".getBytes("UTF-8"));
        assertTrue(ExcelUtil.readTileList2003_2007(0, f).isEmpty());
        assertEquals(0, openHandles(f), "readTileList2003_2007");
        assertNull(ExcelUtil.importExcelByTitles2003_2007(f, "单号"));
        assertEquals(0, openHandles(f), "importExcelByTitles2003_2007");
        assertTrue(ExcelUtil.loadExcel2003And2007(1, f).isEmpty());
        assertEquals(0, openHandles(f), "loadExcel2003And2007");
    }

    @Test
    public void importsByPosition() throws Exception {
        File xls = sheet(new HSSFWorkbook(), "b.xls");
        // Rows from index 1 and columns from index 1; the columns before stay empty.
        List<Object[]> rows = ExcelUtil.importExcel(1, 1, xls);
        assertArrayEquals(new Object[] { null, "2.5", "深圳" }, rows.get(0));
        assertArrayEquals(new Object[] { null, "12.5", "广州" }, rows.get(1));
        // stRow counts from 1 here, and both formats give the same rows.
        for (File f : new File[] { xls, sheet(new XSSFWorkbook(), "b.xlsx") }) {
            List<Object[]> all = ExcelUtil.loadExcel2003And2007(2, f);
            assertEquals(2, all.size(), f.getName());
            assertArrayEquals(new Object[] { "SF2", "12.5", "广州" }, all.get(1), f.getName());
        }
    }

    @Test
    public void exportsBeansUnderTheirTitles() throws Exception {
        OrderCfgFx a = new OrderCfgFx();
        a.setOrderId("A1");
        a.setIsCod(1);
        a.setPayMethod(1);
        OrderCfgFx b = new OrderCfgFx();
        b.setOrderId("B2");
        b.setIsCod(0);
        // title -> property, the titles taken from the property <-> title map of the order template
        Map<String, String> columns = new LinkedHashMap<String, String>();
        for (String property : new String[] { "orderId", "isCod", "payMethod" }) {
            columns.put(ExcelUtilPOI.bussToOrderBean.get(property), property);
        }
        File f = dir.resolve("export.xls").toFile();
        ExcelUtil.exportExcel(columns, Arrays.asList(a, b), new FileOutputStream(f));

        List<Object[]> rows = ExcelUtil.importExcelByTitles2003_2007(f, "付款方式", "是否代收货款", "用户订单号");
        String yes = SystemToolkit.getPluginMessage("A0156");
        String no = SystemToolkit.getPluginMessage("A0157");
        assertArrayEquals(new Object[] { "寄付月结", yes, "A1" }, rows.get(0));
        assertArrayEquals(new Object[] { "", no, "B2" }, rows.get(1));
    }

    @Test
    public void convertsColumnLettersBothWays() {
        String[][] pairs = { { "1", "A" }, { "26", "Z" }, { "27", "AA" }, { "52", "AZ" }, { "53", "BA" }, { "256", "IV" } };
        for (String[] p : pairs) {
            assertEquals(p[1], ExcelUtil.convertExcelNumber2Word(p[0]));
            assertEquals(p[0], ExcelUtil.convertExcelWord2Number(p[1].toLowerCase()));
        }
        // past the 256 columns of a .xls sheet the text comes back as it was
        assertEquals("257", ExcelUtil.convertExcelNumber2Word("257"));
    }
}
