/*
 * Converts Excel column numbers to letters and back, reads .xls and .xlsx sheets through Apache
 * POI, writes collections out as .xls sheets, and offers two file helpers: one lists the Excel
 * files of a directory and one tests whether a file can be locked. Public readers open the file
 * either with WorkbookFactory, which detects the format, or with a format-specific constructor.
 * They take the first sheet and pass it to a private HSSF or XSSF reader, which returns lists or
 * maps keyed by column index. The exporters build a workbook with a styled header row taken from
 * map keys or a head array, fill the data rows through reflective getters and toDisplayText, then
 * write to the caller's stream and close it. The only shared state is the logger and two
 * letter/number maps filled once in the static block.
 */
package com.sf.framework.util.file;

import com.sf.common.constant.Constants;
import com.sf.common.domain.OrderCfgFx;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.FinalField;
import com.sf.framework.util.system.SystemToolkit;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.function.Function;
import java.util.logging.Level;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Every member is static. The two lookup maps below are filled once when the class loads, and
 * afterwards they are only read by the two column converters.
 */
public class ExcelUtil {

    private static Logger logger = LoggerFactory.getLogger(ExcelUtil.class);

    /**
     * The alphabet used as base-26 digits. Its length, 26, serves as the radix in both conversion
     * methods.
     */
    private static String excelColumns = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Maps each letter to its 1-based digit and back, e.g. "A" to 1 and "Z" to 26. There is no
     * zero digit, which is why convertExcelNumber2Word treats multiples of 26 as a special case.
     */
    private static Map<String, Integer> word2Number = new HashMap<String, Integer>();
    private static Map<Integer, String> number2Word = new HashMap<Integer, String>();

    static {
        // The index starts at 1 so that A maps to 1 rather than 0. The toUpperCase call leaves
        // these already upper-case letters unchanged.
        for (int i = 1; i <= excelColumns.length(); i++) {
            Character charAt = excelColumns.charAt(i - 1);
            String single = charAt.toString();
            String upperCase = single.toUpperCase();
            word2Number.put(upperCase, i);
            number2Word.put(i, upperCase);
        }
    }

    /**
     * excel列数值转为字母列，规则为 26进制数值， 其中字母A:1、B:2、...、Z:26， eg:A=1、AA=27、 *
     *
     * @param numberString 需要转的数值字符串
     * @return 计算出的excel字母列名
     */
    public static String convertExcelNumber2Word(String numberString) {
        // Null becomes an empty string and surrounding blanks are dropped. Input that is empty or
        // not all digits, e.g. "A1" or "-3", is returned unchanged rather than rejected.
        numberString = null == numberString ? "" : numberString.trim();
        // 检查参数合法性
        if ("".equals(numberString) || !numberString.matches("\\d+")) {
            return numberString;
        }
        Integer number = null;
        // 如果该excel列数大于256,直接返回参数
        try {
            // Values above 256, and digit strings too long for an int, both end in the catch and
            // return the input as given, e.g. "300" returns "300".
            number = Integer.valueOf(numberString);
            if (number > 256) {
                throw new NumberFormatException();
            }
        } catch (Exception e) {
            return numberString;
        }
        int wordCount = excelColumns.length();
        String result = "";

        // 计算数值的进位
        int count = number / wordCount;
        // 存放字母的索引
        int suffix = number % wordCount;
        // 用来保存每次进位的索引
        Stack<Integer> numberStack = new Stack<Integer>();
        // A remainder of 0 means the last letter is Z. For 52 the digits become count 1 and suffix
        // 26, giving "AZ". For 26 itself, suffix becomes 26 and count stays 1 but is not pushed
        // below, giving "Z". For 0, suffix stays 0 and the result is empty.
        if ((0 == suffix)) {// 有进位
            if (number > wordCount) {
                count--;
                suffix = wordCount;
            } else {
                suffix = number;
            }
        }
        // The stack holds the digits lowest first, so popping returns them highest first, which is
        // the order the letters are written in.
        numberStack.push(suffix);

        if (count > wordCount) {
            while (count > wordCount) {
                count = count / wordCount;
                suffix = count % wordCount;
                if (count > wordCount) {
                    numberStack.push(suffix);
                } else {
                    numberStack.push(suffix);
                    numberStack.push(count);
                    break;
                }
            }
        } else if ((count > 0) && (wordCount != number)) {
            numberStack.push(count);
        }
        int size = numberStack.size();
        // A popped digit of 0 has no letter and is skipped, so the input "0" yields an empty
        // string.
        for (int i = 0; i < size; i++) {
            Integer pop = numberStack.pop();
            // 如果是“Z”的值，则出现的系数为0
            if (0 != pop) {
                String string = number2Word.get(pop);
                result = result + string;
            }
        }
        return result;
    }

    /**
     * excel列字母转为数值，规则为 26进制数值， 其中字母A:1、B:2、...、Z:26， eg:A=1、AA=27、 *
     *
     * @param wordString 需要转的数值字符串
     * @return 计算出的excel数值
     */
    public static String convertExcelWord2Number(String wordString) {
        // Lower case is accepted, e.g. " az " is read as "AZ". Input containing any non-letter
        // comes back upper-cased and trimmed, but not converted.
        wordString = null == wordString ? "" : wordString.toUpperCase().trim();
        // 检查参数合法性
        if ("".equals(wordString) || !wordString.matches("[A-Z]+")) {
            return wordString;
        }

        // 顺序保存后的字母索引
        Stack<String> wordStack = new Stack<String>();
        // Letters are pushed in reading order, so the first pop is the rightmost letter, which has
        // the lowest weight.
        int wordCount = excelColumns.length();
        for (int i = 0; i < wordString.length(); i++) {
            Character temp = wordString.charAt(i);
            String single = temp.toString();
            wordStack.push(single);
        }

        int total = 0;
        int size = wordStack.size();
        for (int i = 0; i < size; i++) {
            String pop = wordStack.pop();
            Integer integer = word2Number.get(pop);
            // The i-th popped letter is weighted by 26^i. For "AZ", Z gives 26*1 and A gives 1*26,
            // a total of 52. For "IV", the total is 22 + 9*26 = 256. Unlike the reverse method,
            // this one has no 256 cap.
            int temp = (int) (integer * Math.pow(wordCount, i));
            total += temp;
        }

        // The sum is returned as a decimal string, matching the String input and output of
        // convertExcelNumber2Word.
        return total + "";
    }

    /**
     * Reads one header row (0-based stRow) from the first sheet of an .xls or .xlsx file.
     * WorkbookFactory.create chooses the format from the file content, and the matching private
     * reader builds the list. Any failure, including an absent row in the .xls reader, is logged
     * and gives an empty list, because result is only replaced after a reader finishes.
     */
    public static List<Object> readTileList2003_2007(int stRow, File f) {
        BufferedInputStream in = null;
        List<Object> result = new ArrayList<Object>();
        try {
            FileInputStream fileInputStream = null;
            Workbook wb = null;
            //支持2003和2007
            fileInputStream = new FileInputStream(f);
            in = new BufferedInputStream(fileInputStream);
            wb = WorkbookFactory.create(in);


            if (wb instanceof HSSFWorkbook) {
                HSSFSheet st = ((HSSFWorkbook) wb).getSheetAt(0);
                result = readTileList2003(st, stRow);
            } else if (wb instanceof XSSFWorkbook) {
                XSSFSheet st = ((XSSFWorkbook) wb).getSheetAt(0);
                result = readTileList2007(st, stRow);
            }

        } catch (Exception e) {
            logger.error(e, "加时地址Excel文件读取错误，路径：" + f.getPath());
        } finally {
            try {
                // Closing the buffered wrapper also closes the FileInputStream it wraps.
                if (null != in) {
                    in.close();
                }
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(ExcelUtil.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        return result;
    }


    // 读取2007版本excel
    private static List<Object> readTileList2007(XSSFSheet xssfSheet, int stRow) {
        // Returns one entry per column, from 0 to the last cell, with "" for absent cells, so list
        // positions equal column indexes. readExcelByTitle2007 relies on this when it calls
        // indexOf. A null sheet or an absent row gives an empty list.
        List<Object> tempRow = new ArrayList<>();
        if (xssfSheet == null) {
            return tempRow;
        }
        XSSFRow row = xssfSheet.getRow(stRow);
        XSSFCell cell = null;
        if (row == null) {
            return tempRow;
        }
        // getLastCellNum is one past the last cell index, so j < it covers every cell. On a row
        // without cells it is -1, and the loop does nothing.
        for (int j = 0; j < row.getLastCellNum(); j++) {
            cell = row.getCell(j);
            if (cell == null) {
                tempRow.add("");
            } else {
                Object cellvalue = getCellValue2007(cell);
                // Only String values are trimmed. Values from boolean cells stay Boolean objects
                // in the list.
                tempRow.add(cellvalue instanceof String ? ((String) cellvalue).trim() : cellvalue);
            }
        }
        return tempRow;
    }

    /**
     * Used by readColVal and getMergeTitleMap, where cells may be absent, so a null cell is
     * accepted and gives "".
     */
    private static Object getCellValue(Cell cell) {
        Object res = "";
        if (cell == null) {
            return res;
        }
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC: // 数字
                if (cell instanceof XSSFCell) {
                    // For .xlsx cells the number text stored in the file is returned as is, e.g.
                    // "0.125". Other formats go through NumberFormat below.
                    res = ((XSSFCell) cell).getRawValue();
                } else {
                    // The default-locale NumberFormat keeps at most three fraction digits, so
                    // 0.12345 becomes "0.123". Grouping is turned off, so 1234567 stays "1234567".
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(false);//true时的格式：1,234,567,890
                    res = nf.format(cell.getNumericCellValue());
                }
                break;
            case Cell.CELL_TYPE_STRING: // 字符串
                res = cell.getStringCellValue();
                break;
            case Cell.CELL_TYPE_BOOLEAN: // Boolean
                res = cell.getBooleanCellValue();
                break;
            case Cell.CELL_TYPE_FORMULA: // 公式
                // Formula cells give the formula text, e.g. "SUM(A1:A3)", not the computed value.
                res = cell.getCellFormula();
                break;
            default:
                // Any other type, such as a blank or error cell, falls back to the cell's
                // toString.
                res = cell.toString();

        }
        return res;
    }

    // 读取2003版本单元格值
    private static Object getCellValue2003(HSSFCell cell) {
        // Performs the same conversions as the non-.xlsx path of getCellValue, but has no null
        // check, so callers must pass an existing cell. readExcelByTitle2003 checks for null
        // before calling.
        Object res = "";
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC: // 数字
                NumberFormat nf = NumberFormat.getInstance();
                nf.setGroupingUsed(false);//true时的格式：1,234,567,890
                res = nf.format(cell.getNumericCellValue());
                break;
            case Cell.CELL_TYPE_STRING: // 字符串
                res = cell.getStringCellValue();
                break;
            case Cell.CELL_TYPE_BOOLEAN: // Boolean
                res = cell.getBooleanCellValue();
                break;
            case Cell.CELL_TYPE_FORMULA: // 公式
                res = cell.getCellFormula();
                break;
            default:
                res = cell.toString();

        }
        return res;
    }

    // 读取2007版本单元格值
    private static Object getCellValue2007(XSSFCell cell) {
        // Numeric cells give XSSFCell.getRawValue, the number text as stored in the file, with no
        // locale formatting or rounding. Formula cells give their text, not their result.
        Object cellvalue = "";
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC: // 数字
                cellvalue = cell.getRawValue();
                break;
            case Cell.CELL_TYPE_STRING: // 字符串
                cellvalue = cell.getStringCellValue();
                break;
            case Cell.CELL_TYPE_BOOLEAN: // Boolean
                cellvalue = cell.getBooleanCellValue();
                break;
            case Cell.CELL_TYPE_FORMULA: // 公式
                cellvalue = cell.getCellFormula();
                break;
            default:

                // Reached for blank and error cells. It logs at info level once for each such
                // cell, then falls back to toString.
                logger.info("unsuported sell type");
                cellvalue = cell.toString();
                break;

        }
        return cellvalue;
    }

    // 获取表格的抬头，读取每映射字段
    private static List<Object> readTileList2003(HSSFSheet st, int stRow) {
        // Titles are read with cell.toString, not getCellValue2003. The row must exist, or
        // getLastCellNum throws NullPointerException. The loop includes index size, which is one
        // past the last cell, so the list normally ends with an extra "" entry. Absent cells also
        // give "", so positions match column indexes.
        List<Object> result = new ArrayList<Object>();
        HSSFRow row = st.getRow(stRow);
        // 获取最后一个有记录的索引
        int size = row.getLastCellNum();
        for (int columnIndex = 0; columnIndex <= size; columnIndex++) {
            HSSFCell cell = row.getCell(columnIndex);
            if (cell == null) {
                result.add("");
            } else {
                String title = cell.toString();
                // Titles are trimmed here, as in the 2007 reader.
                result.add(CommonUtil.isEmpty(title) ? "" : title.trim());
            }
        }
        return result;
    }

    /**
     * Builds a map from column index to title for the first sheet, using the second row with the
     * first row as a fallback (see readColVal). Any failure is logged and leaves an empty map.
     */
    public static Map<Integer, String> readRowVal(int stRow, File f) {
        FileInputStream in = null;
        Map<Integer, String> result = new HashMap<Integer, String>();
        try {
            in = new FileInputStream(f);
            Workbook wb = WorkbookFactory.create(in);
            result = readColVal(wb.getSheetAt(0));
        } catch (Exception e) {
            logger.error(e, "加载地址Excel文件读取错误，路径：" + f.getPath());
        } finally {
            closeIO(in);
        }
        return result;
    }

    /**
     * A close that accepts null, used by readRowVal and loadExcel2003And2007. A failing close is
     * only logged.
     */
    private static void closeIO(FileInputStream in) {
        try {
            if (null != in) {
                in.close();
            }
        } catch (IOException ex) {
            logger.error(ex, "close I/O Exception");
        }
    }

    /**
     * Row 1 holds the sub-titles and row 0 the group titles above them. For each column up to row
     * 1's last cell, a non-empty row-1 value is trimmed and, if it is a special title, prefixed by
     * doSpecialTitle. An empty row-1 value takes row 0's value instead. Row 1 must exist, and row
     * 0 must also exist whenever a row-1 cell is empty.
     */
    private static Map<Integer, String> readColVal(Sheet st) {
        Map<Integer, String> result = new HashMap<Integer, String>();
        Row row = st.getRow(1);
        Map<String, Integer> map = getMergeTitleMap(st);
        for (int index = 0; index < row.getLastCellNum(); index++) {
            Cell cell = row.getCell(index);
            String cellValue = CommonUtil.toString(getCellValue(cell));
            //如果2行非空读取当前 值 否则读取上一行的标题
            if (CommonUtil.isNotEmpty(cellValue)) {
                cellValue = CommonUtil.trimObject(cellValue);
                cellValue = doSpecialTitle(map, index, cellValue);
            } else {
                cellValue = CommonUtil.toString(getCellValue(st.getRow(0).getCell(index)));
            }
            // All whitespace is removed, including inside the title, e.g. "Order No" becomes
            // "OrderNo". The keys are column indexes starting at 0.
            result.put(index, cellValue.replaceAll("\\s*", ""));//去除所有空格
        }

        return result;
    }

    /**
     * A title listed in Constants.spcialTitles is made distinct by prefixing a group head. It gets
     * the shipper head when isShipperInfo accepts the column, and otherwise the consignee head,
     * whatever the column. Example: if no shipper merged region was found, the shipper range stays
     * -1..-1, isShipperInfo rejects every column, and each special title gets the consignee head.
     */
    private static String doSpecialTitle(Map<String, Integer> map, int index, String value) {
        String result = value;
        if (Constants.spcialTitles.contains(value)) {
            //寄件人信息
            if (isShipperInfo(map, index, value)) {
                result = Constants.OrderExcelTitle.Shipper.getHead() + value;
            }
            //收件人信息
            else {
                result = Constants.OrderExcelTitle.Consigne.getHead() + value;
            }
        }
        return result;
    }

    //是否是收件人信息
    private static boolean isConsignInfo(Map<String, Integer> map, int index, String value) {
        // True when the column lies inside the consignee range from getMergeTitleMap and the value
        // does not already contain the consignee title. With the -1 defaults no column qualifies,
        // since no index is at most -1.
        return
                (map.get("consigneBeginCol") <= index
                        && index <= map.get("consigneEndCol")
                        && !value.contains(Constants.OrderExcelTitle.Consigne.getTitle())
						);
    }

    //是否是寄件人信息
    private static boolean isShipperInfo(Map<String, Integer> map, int index, String value) {
        // Applies the same range test to the shipper group. The value check rejects titles that
        // already contain the shipper head.
        return
                (map.get("shipperBeginCol") <= index
                        && index <= map.get("shipperEndCol")
                        && !value.contains(Constants.OrderExcelTitle.Shipper.getHead())
						);
    }

    //获取合并的title及其位置
    private static Map<String, Integer> getMergeTitleMap(Sheet st) {
        // All four keys are preset to -1, so callers can unbox them without null checks, and a
        // group that is not found matches no column.
        int mergedNum = st.getNumMergedRegions();
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("shipperBeginCol", -1);
        map.put("shipperEndCol", -1);
        map.put("consigneBeginCol", -1);
        map.put("consigneEndCol", -1);
        for (int i = 0; i < mergedNum; i++) {
            CellRangeAddress ca = st.getMergedRegion(i);
            // The group name is taken from the top-left cell of its merged region, so that
            // region's first row must exist or this throws. If several regions carry the same
            // title, the last one found sets the range.
            Cell cell = st.getRow(ca.getFirstRow()).getCell(ca.getFirstColumn());
            Object cellValue = getCellValue(cell);
            if (Constants.OrderExcelTitle.Shipper.getTitle().equals(cellValue.toString())) {
                map.put("shipperBeginCol", ca.getFirstColumn());
                map.put("shipperEndCol", ca.getLastColumn());
            }
            if (Constants.OrderExcelTitle.Consigne.getTitle().equals(cellValue.toString())) {
                map.put("consigneBeginCol", ca.getFirstColumn());
                map.put("consigneEndCol", ca.getLastColumn());
            }
        }
        return map;
    }

    /**
     * Maps each column index to the trimmed text of row stRow. For a cell that is present but
     * empty, on any row after the first, the text from the row above is used. A non-empty cell's
     * own text overwrites that. Absent cells get no entry. The row above must exist when such an
     * empty cell is found.
     */
    private static Map<Object, Object> readRowVal2003(HSSFSheet st, int stRow) {
        Map<Object, Object> result = new HashMap<Object, Object>();
        HSSFRow row = st.getRow(stRow);
        int size = row.getLastCellNum();
        for (int columnIndex = 0; columnIndex <= size; columnIndex++) {
            HSSFCell cell = row.getCell(columnIndex);
            // 分析新版标签中的合并单元格
            if (null != cell && CommonUtil.isEmpty(cell.toString()) && 0 < stRow) {
                HSSFRow newRow = st.getRow(stRow - 1);
                HSSFCell newCell = newRow.getCell(columnIndex);
                if (null != newCell && CommonUtil.isNotEmpty(newCell.toString())) {
                    result.put(columnIndex, newCell.toString().trim());
                }
            }
            if (null != cell && CommonUtil.isNotEmpty(cell.toString())) {
                result.put(columnIndex, cell.toString().trim());
            }
        }
        return result;
    }

    // Excel2007版 读取映射值
    private static Map<Object, Object> readRowVal2007(XSSFSheet xssfSheet, int stRow) {
        // Works like readRowVal2003 but without the row-above fallback. Only cells whose value
        // CommonUtil.isNotEmpty accepts are stored, keyed by column index. A null sheet or an
        // absent row gives an empty map.
        Map<Object, Object> result = new HashMap<Object, Object>();
        if (xssfSheet == null) {
            return result;
        }
        XSSFRow row = xssfSheet.getRow(stRow);
        XSSFCell cell = null;
        if (row == null) {
            return result;
        }
        for (int j = 0; j < row.getLastCellNum(); j++) {
            cell = row.getCell(j);
            if (null != cell) {
                Object cellvalue = getCellValue2007(cell);
                if (CommonUtil.isNotEmpty(cellvalue)) {
                    result.put(j, cellvalue.toString().trim());
                }
            }
        }
        return result;
    }

    /**
     * Reads only the .xls (HSSF) format via readExcel, starting at 0-based row stRow and column
     * stCol of the first sheet. For an .xlsx file the constructors throw, and every exception here
     * reaches the caller.
     */
    public static List<Object[]> importExcel(int stRow, int stCol, File f) throws Exception {
        long currentTimeMillis = System.currentTimeMillis();
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
        // 只支持2003
        POIFSFileSystem fs = new POIFSFileSystem(in);
        HSSFWorkbook wb = new HSSFWorkbook(fs);
        HSSFSheet st = wb.getSheetAt(0);
        List<Object[]> result = readExcel(stRow, stCol, st);
        logger.error("读取" + result.size() + "条数据,耗时：[" + (System.currentTimeMillis() - currentTimeMillis) + "]ms");
        return result;
    }

    /**
     * Formula cells are evaluated first, so data holds computed results. Each kept row is an array
     * sized by that row's getLastCellNum. Values sit at their column index, and null is left for
     * columns before stCol or columns with no value. A row is kept when at least one of its cells
     * from stCol onward has a stored type other than BLANK.
     */
    private static List<Object[]> readExcel(int stRow, int stCol, HSSFSheet st) {
        HSSFFormulaEvaluator evaluator = st.getWorkbook().getCreationHelper().createFormulaEvaluator();
        List<Object[]> result = new ArrayList<Object[]>();
        for (int rowIndex = stRow; rowIndex <= st.getLastRowNum(); rowIndex++) {
            HSSFRow row = st.getRow(rowIndex);
            if (row != null) {
                Object[] data = new Object[row.getLastCellNum()];
                boolean hasData = false;
                // 获取最后一个有记录的索引
                int size = row.getLastCellNum();
                for (int columnIndex = stCol; columnIndex <= size; columnIndex++) {
                    HSSFCell cell = row.getCell(columnIndex);
                    if (null != cell) {

                        // evaluate gives null for a blank cell, so that slot stays null.
                        CellValue cellValue = evaluator.evaluate(cell);

                        if (cellValue != null) {
                            switch (cellValue.getCellType()) {

                                case Cell.CELL_TYPE_NUMERIC: // 数字
                                    NumberFormat nf = NumberFormat.getInstance();
                                    nf.setGroupingUsed(false);//true时的格式：1,234,567,890,准备按照这种方式处理大数字问题。
                                    // With grouping off, 1234567890 stays "1234567890". The
                                    // default NumberFormat rounds to at most three decimals, e.g.
                                    // 2.71828 becomes "2.718".
                                    data[columnIndex] = nf.format(cellValue.getNumberValue());
                                    break;
                                case Cell.CELL_TYPE_STRING: // 字符串
                                    data[columnIndex] = cellValue.getStringValue();
                                    break;
                                case Cell.CELL_TYPE_BOOLEAN: // Boolean
                                    data[columnIndex] = cellValue.getBooleanValue();
                                    break;
                                case Cell.CELL_TYPE_FORMULA: // 公式
                                    break;
                                default:
                                    logger.info("unsuported sell type");
                                    data[columnIndex] = cell.toString();
                                    break;
                            }
                        }

                        // The test uses the stored cell type, not the evaluated one, so a formula
                        // that evaluates to an empty string still marks the row as having data.
                        hasData = Cell.CELL_TYPE_BLANK != cell.getCellType() ? true : hasData;
                    }
                }
                if (hasData) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * Finds each requested title in header row titleStRow by exact, case-sensitive indexOf, then
     * returns an array for every data row with values in the order of titles. A title that is not
     * found gets index -1. A row is kept when any requested cell exists and is not blank. Absent
     * cells leave null in the array.
     */
    private static List<Object[]> readExcelByTitle2003(int titleStRow, int dataStRow, HSSFSheet st, String... titles) {
        List<Object[]> result = new ArrayList<Object[]>();
        // 获取标题
        List<Object> readTileList = readTileList2003(st, titleStRow);
        int[] indexs = new int[titles.length];
        for (int i = 0; i < titles.length; i++) {
            indexs[i] = readTileList.indexOf(titles[i]);
        }
        int lastRowNum = st.getLastRowNum();
        for (int rowIndex = dataStRow; rowIndex <= lastRowNum; rowIndex++) {
            HSSFRow row = st.getRow(rowIndex);
            if (row != null) {
                Object[] data = new Object[indexs.length];
                // 判断改行数据是否合法
                boolean hasData = false;
                for (int i = 0; i < indexs.length; i++) {
                    HSSFCell cell = row.getCell(indexs[i]);
                    if (null != cell) {
                        //判断改行数据是否合法
                        if (!hasData) {
                            hasData = Cell.CELL_TYPE_BLANK != cell.getCellType() ? true : hasData;
                        }
                        data[i] = getCellValue2003(cell);
                    }
                }
                if (hasData) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * Reads the first sheet of an .xls or .xlsx file, with titles from row 0 and data from row 1.
     * On any failure, including a workbook that is neither HSSF nor XSSF, the error is logged and
     * null is returned rather than an empty list, so callers must check for null.
     */
    public static List<Object[]> importExcelByTitles2003_2007(File f, String... titles) {
        long currentTimeMillis = System.currentTimeMillis();
        List<Object[]> result = null;
        BufferedInputStream in = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(f);
            in = new BufferedInputStream(fileInputStream);
            Workbook wb = WorkbookFactory.create(in);
            if (wb instanceof HSSFWorkbook) {
                HSSFWorkbook wb2003 = (HSSFWorkbook) wb;
                HSSFSheet st = wb2003.getSheetAt(0);
                result = readExcelByTitle2003(0, 1, st, titles);
            } else if (wb instanceof XSSFWorkbook) {
                XSSFWorkbook wb2007 = (XSSFWorkbook) wb;
                XSSFSheet st = wb2007.getSheetAt(0);
                result = readExcelByTitle2007(0, 1, st, titles);
            }
            logger.info("读取" + result.size() + "条数据,耗时：[" + (System.currentTimeMillis() - currentTimeMillis) + "]ms");
        } catch (Exception e) {
            logger.error(e, "读取失败!");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e1) {
                logger.error(e1, "关闭读取文件流失败!");
            }
        }
        return result;
    }

    // 读取2007版本
    private static List<Object[]> readExcelByTitle2007(int titleStRow, int dataStRow, XSSFSheet xssfSheet, String[] titles) {
        // Follows the same contract as readExcelByTitle2003, but a missing title's -1 index is
        // turned into a null cell before getCell is called, so that column stays null in every
        // row. Values come from getCellValue2007 and are not trimmed.
        List<Object[]> result = new ArrayList<>();
        // 获取标题
        List<Object> readTileList = readTileList2007(xssfSheet, titleStRow);
        int[] indexs = new int[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // The header list is trimmed. Numeric headers appear as their raw stored text, for
            // example "2024" rather than "2024.0".
            indexs[i] = readTileList.indexOf(titles[i]);
        }
        int lastRowNum = xssfSheet.getLastRowNum();
        XSSFRow row = null;
        XSSFCell cell = null;
        for (int rowIndex = dataStRow; rowIndex <= lastRowNum; rowIndex++) {
            row = xssfSheet.getRow(rowIndex);
            if (row != null) {
                Object[] data = new Object[indexs.length];
                // 判断改行数据是否合法
                boolean hasData = false;
                for (int i = 0; i < indexs.length; i++) {
                    cell = indexs[i] < 0 ? null : row.getCell(indexs[i]);
                    if (null != cell) {
                        //判断改行数据是否合法
                        if (!hasData) {
                            hasData = Cell.CELL_TYPE_BLANK != cell.getCellType() ? true : hasData;
                        }
                        data[i] = getCellValue2007(cell);
                    }
                }
                if (hasData) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * 导出Excel
     *
     * @param feilds  字段类型，如orderSerialNo
     * @param dataset 对象集合，如 List<OrderCfgOut>
     * @param out     输出流
     * @throws InvocationTargetException
     */
    public static void exportExcel(Map<String, String> feilds, Collection<?> dataset, OutputStream out) throws InvocationTargetException {
        // Delegates with no converter, so each cell shows the getter's value after toDisplayText.
        exportExcel(feilds, dataset, out, null);
    }

    /**
     * Writes one .xls sheet named "export". Row 0 holds the map keys as headers, and each dataset
     * element fills the next row, where column i comes from the getter named after the i-th map
     * value. Header and data columns line up because keySet and values of one unmodified map
     * iterate in the same order. An ordered map such as LinkedHashMap fixes the column order. The
     * output stream is closed after the write, whether or not it succeeds.
     */
    public static void exportExcel(Map<String, String> feilds, Collection<?> dataset, OutputStream out, Function<ExcelFieldValue, Object> converter) throws InvocationTargetException {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = createExportSheet(workbook, "export");
        createHeaderRow(feilds, workbook, sheet);
        HSSFCellStyle style2 = createDataCellStyle(workbook);
        HSSFFont font2 = createDataFont(workbook);
        style2.setFont(font2);
        Iterator<?> it = dataset.iterator();
        int index = 0;
        HSSFRow row = null;
        Object t = null;
        HSSFFont font3 = workbook.createFont();
        font3.setColor(HSSFColor.BLACK.index);
        while (it.hasNext()) {
            index++;
            row = sheet.createRow(index);
            t = it.next();
            // The field list is rebuilt for every element, but it stays the same as long as the
            // map is not modified.
            Object[] fields = feilds.values().toArray();
            for (short i = 0; i < fields.length; i++) {
                HSSFCell cell = row.createCell(i);
                cell.setCellStyle(style2);
                String fieldName = CommonUtil.toString(fields[i]);
                // The getter name is built from the field name by upper-casing its first
                // character, e.g. "orderSerialNo" gives "getOrderSerialNo". This runs outside the
                // try, so an empty field name throws StringIndexOutOfBoundsException and ends the
                // export.
                String getMethodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                try {
                    Class<?> tCls = t.getClass();
                    // getMethod finds only public no-argument getters, inherited ones included. A
                    // missing getter, a getter that throws, or a null element lands in the catch,
                    // which logs it and leaves the cell styled but empty.
                    Method getMethod = tCls.getMethod(getMethodName);
                    Object value = getMethod.invoke(t);
                    // 利用方法返回值生成
                    if (null != converter) {
                        ExcelFieldValue efv = new ExcelFieldValue();
                        efv.setInstance(t);
                        efv.setValue(value);
                        efv.setMethod(getMethod);
                        efv.setFieldName(fieldName);
                        value = converter.apply(efv);
                    }

                    setTextValue(workbook, cell, fieldName, value, font3);
                } catch (Exception e) {
                    logger.error(e);
                }
            }//end inner for
        }//end outter while
        try {
            // A failed write is logged and rethrown as UncheckedIOException. A failed close is
            // only logged.
            workbook.write(out);
        } catch (IOException e) {
            logger.error(e);
            throw new UncheckedIOException(e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                logger.error(e);
            }
        }
    }

    /**
     * Leaves the cell without a value when toDisplayText gives null, e.g. when the payMethod
     * lookup finds no entry for the code.
     */
    private static void setTextValue(HSSFWorkbook workbook, HSSFCell cell, String fieldName, Object value, Font font3) {
        String textValue = toDisplayText(fieldName, value);
        if (textValue != null) {
            setRichTextValue(workbook, cell, textValue, font3);
        }
    }

    /**
     * Turns a raw value into the displayed text according to the field name. Flag fields map "1"
     * to the localized yes text and any other value to no. opResult maps "1" to the success text
     * and anything else to fail. expressType and payMethod are looked up in FinalField. All other
     * fields keep CommonUtil.toString of the value. Example: isCod with text "1" shows yes, while
     * "0", "2" or "" show no.
     */
    private static String toDisplayText(String fieldName, Object value) {
        // 按字段名转换显示值
        String textValue = CommonUtil.toString(value);

        // The four message texts are fetched on every call, for every cell, whatever the field.
        String yes = SystemToolkit.getPluginMessage("A0156");
        String no = SystemToolkit.getPluginMessage("A0157");
        String success = SystemToolkit.getPluginJarMessage("framework", "F0007");
        String fail = SystemToolkit.getPluginJarMessage("framework", "F0008");
        switch (fieldName) {


            //是或否类型转换
            case "isSelfPickUp":
                // The value is trimmed before the test, so " 1 " counts as yes, while "1.0" and
                // "true" do not.
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isVolumnWeight":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "opResult":
                textValue = "1".equals(textValue.trim()) ? success : fail;
                break;
            case "isInsure":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isCod":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isReturnReceipt":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isSendMSG":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isUrgent":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isTimingDelivery":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isEleAcceptance":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isPolicy":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isPhotoVerification":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isFresh":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isFragile":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isBill":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;
            case "isHairyCrab":
                textValue = "1".equals(textValue.trim()) ? yes : no;
                break;

            //服务类型
            case "expressType":
                // Replaces a service-type code with the text FinalField.getExpressTypesByKey
                // returns for that code.
                textValue = FinalField.getExpressTypesByKey(textValue);
                break;
            //付款方式
            case "payMethod":
                textValue = FinalField.PAY_METHODS.get(textValue);
                break;

        }
        return textValue;
    }

    /**
     * The font covers the whole string, from the first character to the last.
     */
    private static void setRichTextValue(HSSFWorkbook workbook, HSSFCell cell, String textValue, Font font) {
        HSSFRichTextString richString = new HSSFRichTextString(textValue);

        richString.applyFont(font);
        cell.setCellValue(richString);
    }

    /**
     * Sets a default column width of 15 characters and attaches one cell comment, anchored from
     * column 4, row 2 to column 6, row 5 (0-based), whose text is message F0009. Each of the three
     * export methods builds its sheet here.
     */
    private static HSSFSheet createExportSheet(HSSFWorkbook workbook, String createSheetName) {
        HSSFSheet sheet = workbook.createSheet(createSheetName);
        sheet.setDefaultColumnWidth(15);
        // 产生批注
        HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
        HSSFComment comment = patriarch.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 4, 2, (short) 6, 5));
        comment.setString(new HSSFRichTextString(SystemToolkit.getPluginMessage("F0009")));
        // 设置批注者
        comment.setAuthor("demo-team");
        return sheet;
    }

    /**
     * A normal-weight font that each export method sets on its shared data style.
     */
    private static HSSFFont createDataFont(HSSFWorkbook workbook) {
        HSSFFont font2 = workbook.createFont();
        font2.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
        return font2;
    }

    /**
     * The header font: black, 11 points, normal weight.
     */
    private static HSSFFont createHeaderFont(HSSFWorkbook workbook) {
        HSSFFont font = workbook.createFont();
        font.setColor(HSSFColor.BLACK.index);
        font.setFontHeightInPoints((short) 11);
        font.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
        return font;
    }

    /**
     * The header style: solid yellow fill, a thin border on all four sides, and centered text.
     * Each caller sets the font afterwards.
     */
    private static HSSFCellStyle createHeaderCellStyle(HSSFWorkbook workbook) {
        HSSFCellStyle style = workbook.createCellStyle();
        style.setFillForegroundColor(HSSFColor.YELLOW.index);
        style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
        style.setBorderRight(HSSFCellStyle.BORDER_THIN);
        style.setBorderTop(HSSFCellStyle.BORDER_THIN);
        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        return style;
    }

    /**
     * The data style: solid white fill, thin borders, and text centered both horizontally and
     * vertically. One instance is shared by every data cell of a sheet.
     */
    private static HSSFCellStyle createDataCellStyle(HSSFWorkbook workbook) {
        HSSFCellStyle style2 = workbook.createCellStyle();
        style2.setFillForegroundColor(HSSFColor.WHITE.index);
        style2.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        style2.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        style2.setBorderLeft(HSSFCellStyle.BORDER_THIN);
        style2.setBorderRight(HSSFCellStyle.BORDER_THIN);
        style2.setBorderTop(HSSFCellStyle.BORDER_THIN);
        style2.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        style2.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        return style2;
    }

    /**
     * 导出序号、备注及所在行号
     */
    public static void exportExcel(String[] heads, Collection<OrderCfgFx> dataset, OutputStream out) throws InvocationTargetException {
        // Writes a fixed three-column sheet under the given heads: a 1-based sequence number, the
        // element's remark, and its row number plus 3. Heads beyond the third get header cells but
        // no data under them.
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = createExportSheet(workbook, "export");
        HSSFRow row = sheet.createRow(0);
        HSSFCellStyle style = createHeaderCellStyle(workbook);
        style.setFont(createHeaderFont(workbook));
        for (short i = 0; i < heads.length; i++) {
            HSSFCell cell = row.createCell(i);
            cell.setCellStyle(style);
            HSSFRichTextString text = new HSSFRichTextString(CommonUtil.toString(heads[i]));
            cell.setCellValue(text);
        }
        HSSFCellStyle style2 = createDataCellStyle(workbook);
        HSSFFont font0 = createDataFont(workbook);
        style2.setFont(font0);
        Iterator<OrderCfgFx> it = dataset.iterator();
        int index = 0;
        OrderCfgFx ocf = null;
        HSSFFont font3 = workbook.createFont();
        font3.setColor(HSSFColor.BLUE.index);
        while (it.hasNext()) {
            index++;
            row = sheet.createRow(index);
            ocf = it.next();
            HSSFCell cell1 = row.createCell(0);
            cell1.setCellStyle(style2);
            HSSFRichTextString richString = new HSSFRichTextString(CommonUtil.toString(index));
            // Each row gets new blue fonts for the sequence and remark cells, while the row-number
            // cell reuses the shared blue font3.
            HSSFFont font1 = workbook.createFont();
            font1.setColor(HSSFColor.BLUE.index);
            richString.applyFont(font1);
            cell1.setCellValue(richString);

            HSSFCell cell2 = row.createCell(1);
            cell2.setCellStyle(style2);
            HSSFRichTextString richString2 = new HSSFRichTextString(ocf.getRemark());
            HSSFFont font2 = workbook.createFont();
            font2.setColor(HSSFColor.BLUE.index);
            richString2.applyFont(font2);
            cell2.setCellValue(richString2);

            HSSFCell cell3 = row.createCell(2);
            cell3.setCellStyle(style2);
            // Example: rownum "5" is written as "8". A value that CommonUtil.toInt turns into -1
            // leaves the cell text empty.
            Integer ss = CommonUtil.toInt(ocf.getRownum());
            String num = "";
            if (ss != -1) {
                num = CommonUtil.toString(ss + 3);
            }
            setRichTextValue(workbook, cell3, num, font3);
        }//end outter while
        try {
            // As in the other exporters, the stream is closed after writing, and a write failure
            // is rethrown as UncheckedIOException.
            workbook.write(out);
        } catch (IOException e) {
            logger.error(e);
            throw new UncheckedIOException(e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                logger.error(e);
            }
        }
    }

    /**
     * 导出重量信息
     *
     * @param feildMap 字段类型--字段名字
     * @param dataset 对象集合，如 List<OrderCfgOut>
     * @param out 输出流
     * @throws Exception
     */
    public static void exportWeightExcel(Map<String, String> feildMap, Collection<?> dataset, OutputStream out) throws Exception {
        // Uses the same layout and getter lookup as exportExcel with no converter: headers from
        // the map keys, getters from the map values, and values passed through toDisplayText.
        // Failures for single cells are logged and skipped.
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = createExportSheet(workbook, "export");
        createHeaderRow(feildMap, workbook, sheet);
        HSSFCellStyle style2 = createDataCellStyle(workbook);
        style2.setFont(createDataFont(workbook));
        Iterator<?> it = dataset.iterator();
        int index = 0;
        HSSFRow row = null;
        Object t = null;
        HSSFFont font3 = workbook.createFont();
        font3.setColor(HSSFColor.BLACK.index);
        while (it.hasNext()) {
            index++;
            row = sheet.createRow(index);
            t = it.next();
            Object[] fields = feildMap.values().toArray();
            for (short i = 0; i < fields.length; i++) {
                HSSFCell cell = row.createCell(i);
                cell.setCellStyle(style2);
                String fieldName = CommonUtil.toString(fields[i]);
                // As in exportExcel, the name is built outside the try, so an empty field name
                // ends the export with an exception.
                String getMethodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                try {
                    Class<?> tCls = t.getClass();
                    Method getMethod = tCls.getMethod(getMethodName);
                    Object value = getMethod.invoke(t);

                    setTextValue(workbook, cell, fieldName, value, font3);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
        try {
            workbook.write(out);
        } catch (IOException e) {
            logger.error(e);
            throw new UncheckedIOException(e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                logger.error(e);
            }
        }
    }

    /**
     * Writes row 0 from the map's keys in iteration order. The exporters take the data columns
     * from values() of the same map, and both views iterate in the same order.
     */
    private static void createHeaderRow(Map<String, String> feildMap, HSSFWorkbook workbook, HSSFSheet sheet) {
        HSSFRow row = sheet.createRow(0);
        Set<String> keySet = feildMap.keySet();
        Object[] headers = keySet.toArray();
        logger.info("导出表格的列名： " + keySet);
        HSSFCellStyle style = createHeaderCellStyle(workbook);
        style.setFont(createHeaderFont(workbook));
        for (short i = 0; i < headers.length; i++) {
            HSSFCell cell = row.createCell(i);
            cell.setCellStyle(style);
            HSSFRichTextString text = new HSSFRichTextString(CommonUtil.toString(headers[i]));
            cell.setCellValue(text);
        }
    }

    /**
     * 获取表格的抬头，读取每映射字段
     *
     * @param stRow
     * @param file
     * @return
     */
    public static Map<Object, Object> readTileAndNumList(int stRow, File file) {
        // Returns a map from column index to cell.toString for row stRow of the first sheet. It
        // first parses the file as .xlsx. If that throws for any reason, including an .xls file or
        // an absent row, it opens the file again and parses it as .xls. Only FileNotFoundException
        // and IOException are caught at the outer level, so other exceptions from the fallback,
        // such as an absent row, reach the caller.
        BufferedInputStream in = null;
        BufferedInputStream in4HSSF = null;
        Map<Object, Object> result = new HashMap<Object, Object>();
        try {

            in = new BufferedInputStream(new FileInputStream(file));
            try {
                // 2003与2007 都兼容
                XSSFWorkbook book = new XSSFWorkbook(in);
                XSSFCell cell = null;

                XSSFSheet st = book.getSheetAt(0);
                XSSFRow row = st.getRow(stRow);
                // 获取最后一个有记录的索引
                int size = row.getLastCellNum();
                // The loop runs to getLastCellNum inclusive, one past the last cell. Absent cells
                // are left out of the map.
                for (int columnIndex = 0; columnIndex <= size; columnIndex++) {
                    cell = row.getCell(columnIndex);

                    if (cell != null) {
                        result.put(columnIndex, cell.toString());

                    }
                }
            } catch (Exception ex) {
                in4HSSF = new BufferedInputStream(new FileInputStream(file));
                // 只支持2003
                POIFSFileSystem fs = new POIFSFileSystem(in4HSSF);
                HSSFWorkbook wb = new HSSFWorkbook(fs);
                HSSFCell cell = null;

                HSSFSheet st = wb.getSheetAt(0);
                HSSFRow row = st.getRow(stRow);
                // 获取最后一个有记录的索引
                int size = row.getLastCellNum();
                for (int columnIndex = 0; columnIndex <= size; columnIndex++) {
                    cell = row.getCell(columnIndex);

                    if (cell != null) {
                        result.put(columnIndex, cell.toString());
                    }

                }

            }
        } catch (FileNotFoundException ex) {
            java.util.logging.Logger.getLogger(ExcelUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(ExcelUtil.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                // Each stream is closed in its own try, so a failure closing the first still lets
                // the second close.
                if (null != in) {
                    in.close();
                }
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(ExcelUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (null != in4HSSF) {
                try {
                    in4HSSF.close();
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(ExcelUtil.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return result;
    }

    /**
     * 导入Excel(2003和2007都支持)的方法
     *
     * @param stRow(int)        开始
     *                          行
     * @param f(File)           Excel文件
     * @return ArrayList<Object[]>
     */

    public static ArrayList<Object[]> loadExcel2003And2007(int stRow, File f) {
        // Here stRow is 1-based, unlike in the other readers: realRowNum is the row index plus 1,
        // so stRow 1 reads from the first row and stRow 2 skips it. Cells are formula-evaluated,
        // and numbers are formatted as in readExcel. Reading stops at the first existing row that
        // has no non-empty value. Absent rows are passed over without stopping. A null, missing or
        // unreadable file gives an empty list.
        ArrayList<Object[]> tempDate = new ArrayList<Object[]>();
        if (f != null && f.exists()) {
            String filePath = f.getPath();
            FileInputStream fileInputStream = null;
            Workbook wb = null;
            try {//读取
                fileInputStream = new FileInputStream(filePath);
                // WorkbookFactory.create reads the whole stream, so the stream can be closed in
                // finally before the sheets are used.
                wb = WorkbookFactory.create(fileInputStream);
            } catch (Exception e) {
                logger.error(e, "loadExcel2003And2007 err,filePath:" + filePath);
                return tempDate;
            } finally {
                closeIO(fileInputStream);
            }
            if (wb instanceof HSSFWorkbook) {
                // 2003版
                HSSFSheet hssfSheet = (HSSFSheet) wb.getSheetAt(0);
                if (hssfSheet == null) {
                    return tempDate;
                }
                // rowIterator returns only rows that exist in the file, so absent rows are skipped
                // rather than treated as empty.
                Iterator<?> rows = hssfSheet.rowIterator();
                if (rows == null) {
                    return tempDate;
                }
                HSSFRow row = null;
                HSSFCell cell = null;
                // 公式处理
                HSSFFormulaEvaluator evaluator = hssfSheet.getWorkbook().getCreationHelper().createFormulaEvaluator();

                int realRowNum;
                while (rows.hasNext()) {
                    List<Object> tempRow = new ArrayList<Object>();
                    row = (HSSFRow) rows.next();
                    if (row == null) {
                        continue;
                    }
                    int rowNum = row.getRowNum();
                    realRowNum = rowNum + 1;
                    if (stRow > realRowNum) {
                        continue;
                    }
                    // An absent cell adds null here, while the .xlsx branch adds "", so the
                    // placeholder differs by format. Either way, positions stay aligned with
                    // columns.
                    for (int num = 0; num < row.getLastCellNum(); num++) {
                        cell = row.getCell(num);
                        if (cell == null) {
                            tempRow.add(null);
                        } else {


                            // Formulas are evaluated, so the computed result is stored, not the
                            // formula text. A blank cell evaluates to null and takes the else
                            // branch.
                            CellValue cellValue = evaluator.evaluate(cell);


                            if (cellValue != null) {
                                switch (cellValue.getCellType()) {


                                    case Cell.CELL_TYPE_NUMERIC: // 数字
                                        NumberFormat nf = NumberFormat.getInstance();
                                        nf.setGroupingUsed(false);//true时的格式：1,234,567,890,准备按照这种方式处理大数字问题。
                                        // For example, 12345678901 stays "12345678901", with no
                                        // grouping or scientific notation, and 3.14159 becomes
                                        // "3.142".
                                        tempRow.add(nf.format(cellValue.getNumberValue()));
                                        break;
                                    case Cell.CELL_TYPE_STRING: // 字符串
                                        tempRow.add(cellValue.getStringValue());
                                        break;
                                    case Cell.CELL_TYPE_BOOLEAN: // Boolean
                                        tempRow.add(cellValue.getBooleanValue());
                                        break;
                                    case Cell.CELL_TYPE_FORMULA: // 公式
                                        break;
                                    default:
                                        logger.info("unsuported sell type");
                                        tempRow.add(cell.toString());
                                        break;
                                }
                            } else {//cellValue==null时，后面的读取值和标题不匹配.

                                tempRow.add(null);
                            }
                        }
                    }
                    // 判断所读取的行是否有数据，只要有一个单元格有数据就读取
                    boolean hasValue = false;
                    // A cell counts as empty when it is null or its text is "". A row with any
                    // other value is kept. Assigning t only changes the loop variable, not the
                    // list.
                    for (Object t : tempRow) {
                        t = (null == t ? "" : t.toString());
                        if (!"".equals(t)) {
                            hasValue = true;
                            break;
                        }
                    }
                    // 所有的列在所读取的行都没有值（空），即读取完毕
                    if (!hasValue) {
                        // The first empty row ends the whole read. For example, with rows 1 to 3
                        // filled, row 4 present but blank and row 5 filled, only rows 1 to 3 come
                        // back.
                        return tempDate;
                    }
                    Object[] tObj = tempRow.toArray();
                    tempDate.add(tObj);
                }
            } else if (wb instanceof XSSFWorkbook) {
                // 2007版以上excel
                XSSFSheet xssfSheet = (XSSFSheet) wb.getSheetAt(0);
                if (xssfSheet == null) {
                    return tempDate;
                }
                // Uses the same evaluation and formatting as the .xls branch, but here absent and
                // blank cells both add "".
                XSSFFormulaEvaluator evaluator = xssfSheet.getWorkbook().getCreationHelper().createFormulaEvaluator();
                XSSFRow row = null;
                XSSFCell cell = null;
                int realRowNum;
                // Walks the indexes from the first to the last row number and skips null rows,
                // matching the way the .xls branch's iterator skips absent rows.
                for (int i = xssfSheet.getFirstRowNum(); i <= xssfSheet.getLastRowNum(); i++) {
                    row = xssfSheet.getRow(i);
                    if (row == null) {
                        continue;
                    }
                    int rowNum = row.getRowNum();
                    realRowNum = rowNum + 1;
                    if (stRow > realRowNum) {
                        continue;
                    }
                    List<Object> tempRow = new ArrayList<Object>();
                    for (int j = 0; j < row.getLastCellNum(); j++) {
                        cell = row.getCell(j);
                        if (cell == null) {
                            tempRow.add("");
                        } else {


                            CellValue cellValue = evaluator.evaluate(cell);


                            if (cellValue != null) {
                                switch (cellValue.getCellType()) {


                                    case Cell.CELL_TYPE_NUMERIC: // 数字
                                        NumberFormat nf = NumberFormat.getInstance();
                                        nf.setGroupingUsed(false);//true时的格式：1,234,567,890,准备按照这种方式处理大数字问题。
                                        tempRow.add(nf.format(cellValue.getNumberValue()));
                                        break;
                                    case Cell.CELL_TYPE_STRING: // 字符串
                                        tempRow.add(cellValue.getStringValue());
                                        break;
                                    case Cell.CELL_TYPE_BOOLEAN: // Boolean
                                        tempRow.add(cellValue.getBooleanValue());
                                        break;
                                    case Cell.CELL_TYPE_FORMULA: // 公式
                                        break;
                                    default:
                                        logger.info("unsuported sell type");
                                        tempRow.add(cell.toString());
                                        break;
                                }
                            } else {//cellValue==null时，后面的读取值和标题不匹配.

                                tempRow.add("");
                            }
                        }
                    }
                    // 判断所读取的行是否有数据，只要有一个单元格有数据就读取
                    boolean hasValue = false;
                    for (Object t : tempRow) {
                        t = (null == t ? "" : t.toString());
                        if (!"".equals(t)) {
                            hasValue = true;
                            break;
                        }
                    }
                    // 所有的列在所读取的行都没有值（空），即读取完毕
                    if (!hasValue) {
                        return tempDate;
                    }
                    Object[] tObj = tempRow.toArray();
                    tempDate.add(tObj);
                }
            }
        }
        return tempDate;
    }

    /**
     * 获取dirPath目录下所有的excel文件
     *
     * @param dirPath
     * @return
     */
    public static ArrayList<File> getExcelFile(String dirPath) {
        // Lists only the direct children of dirPath that are not directories and that FileTypeUtil
        // reports as Excel files. Subdirectories are not searched, and the order is whatever
        // File.listFiles returns. A missing path, a plain file or an unreadable directory is
        // logged and gives an empty list.
        File dirPathFile = new File(dirPath);
        //记录所有的excel文件,初始化为长度为0
        ArrayList<File> fileList = new ArrayList<File>();
        if (!dirPathFile.exists()) {
            logger.error(dirPath + "目录不存在。");
            return fileList;
        }
        if (!dirPathFile.isDirectory()) {
            logger.error(dirPath + "是一个文件，不是目录结构。");
            return fileList;
        }
        //获取目录下的所有文件和目录
        File[] fileArray = dirPathFile.listFiles();
        // listFiles returns null when the directory cannot be read. An empty directory gives an
        // empty array and logs nothing.
        if (fileArray == null) {
            logger.error(dirPath + "目录下没有子文件。");
            return fileList;
        }
        for (int i = 0; i < fileArray.length; i++) {
            File tempFile = fileArray[i];
            if (!tempFile.isDirectory()) {//none dir
                //excel类型
                if (FileTypeUtil.getInstance().isExcelType(tempFile)) {
                    fileList.add(tempFile);
                }
            }
        }
        return fileList;
    }

    /**
     * 判断后续的相应文件是否处在打开的状态.
     *
     * @param file
     * @return Boolean true=可以加锁(未被占用),false=已被占用或检查失败.
     */
    public static Boolean fileIsOpen(File file) {
        // Tests whether an exclusive lock can be taken on the file right now. It returns true only
        // when tryLock succeeds, and the lock is released at once, so the answer can change right
        // after the method returns. Every failure path returns false.
        FileOutputStream fis = null;
        FileChannel fc = null;
        FileLock lock = null;
        try {
            // 以追加方式打开，避免清空文件内容
            fis = new FileOutputStream(file, true);
            fc = fis.getChannel();
            // tryLock returns null when another program holds an overlapping lock. A file that
            // cannot be opened at all surfaces earlier, as FileNotFoundException.
            lock = fc.tryLock();
            if (lock == null) {
                // 说明文档已经打开
                return false;
            }
        } catch (FileNotFoundException e1) {
            logger.error(e1.getMessage());
            return false;
        } catch (IOException e2) {
            logger.error(e2.getMessage());
            return false;
        } catch (OverlappingFileLockException e) {//the file is locked by java
            logger.error(e);
            //由于是java本身给文件加锁,无法判断文档是否打开,不要设置这么短的时间连续睡眠时间.
            try {
                // OverlappingFileLockException means this JVM already holds a lock on the file.
                // The thread then sleeps a random 0 to 9999 ms before returning false.
                Thread.sleep(new Random().nextInt(10000));
            } catch (InterruptedException e3) {
                logger.error(e3.getMessage());
                return false;
            }
            return false;
        } finally {
            try {
                // Releases the lock, then the channel, then the stream. The finally block has no
                // return of its own, so it never changes the value chosen above.
                if (lock != null) {
                    lock.close();
                }
                if (fc != null) {
                    fc.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                logger.error(e.getMessage());
            }
        }
        return true;
    }
}
