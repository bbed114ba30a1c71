/*
 * Copies order batches, address-check results and waybill routes into legacy .xls workbooks with
 * Apache POI HSSF, and reads such workbooks back as string grids. Every writer opens an existing
 * workbook as a template, fills cells on its first sheet, and saves the result. The error exports
 * mark each faulty cell with a red style and a hover prompt, and put a summary of all messages in
 * the column after the row's data. Order columns follow the index-to-property map from
 * getExceltoorderbean. The error export, toObjectArrayByErrorOrderList and
 * createExportErrorToExcelData must all keep that order, which shifts by two columns when
 * UserUtil.isDistributeNo() is true.
 */
package com.sf.framework.util.file;

import com.google.gson.Gson;
import com.sf.common.domain.OrderCfgFx;
import com.sf.common.domain.queryBar.BarDetail;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.date.DateUtil;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.lang.DuplexMap;
import com.sf.framework.util.system.FinalField;
import com.sf.framework.util.system.SystemLanguageUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.system.UserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddressList;

public class ExcelUtilPOI {

    private static final Logger logger = LoggerFactory
            .getLogger(ExcelUtilPOI.class);

    // 此map的key是订单对象属性，value是订单对象属性注释（即excel中的标题）。
    public static final DuplexMap<String, String> bussToOrderBean;

    static {
        // The keys are the same property names used by getExceltoorderbean, but mailNo, childNos,
        // isHairyCrab, isBill and the three cargo dimensions have no title here.
        bussToOrderBean = new DuplexMap<String, String>();
        bussToOrderBean.put("orderId", "用户订单号");
        bussToOrderBean.put("jCompany", "寄件公司");
        bussToOrderBean.put("jContact", "寄件方联系人");
        bussToOrderBean.put("jTel", "寄件方联系电话");
        bussToOrderBean.put("jAddress", "寄件方详细地址");
        bussToOrderBean.put("dCompany", "收件方公司名称");
        bussToOrderBean.put("dContact", "收件方联系人");
        bussToOrderBean.put("dTel", "收件方联系电话");

        bussToOrderBean.put("dMobile", "收件方手机号码");
        bussToOrderBean.put("dAddress", "收件方详细地址");
        bussToOrderBean.put("payMethod", "付款方式");
        bussToOrderBean.put("thirdPayCustCode", "第三方付月结卡号");
        bussToOrderBean.put("cargo", "托寄物内容");
        bussToOrderBean.put("cargoCount", "托寄物数量");
        bussToOrderBean.put("parcelQuantity", "件数");
        bussToOrderBean.put("actualWeight", "实际重量");

        bussToOrderBean.put("chargeableWeight", "计费重量");
        bussToOrderBean.put("expressType", "业务类型");
        bussToOrderBean.put("isUrgent", "是否电商加急");
        bussToOrderBean.put("isCod", "是否代收货款");
        bussToOrderBean.put("codFee", "代收货款金额");
        bussToOrderBean.put("isInsure", "是否保价");
        bussToOrderBean.put("insureFee", "保价金额");
        bussToOrderBean.put("bagging", "包装费");

        bussToOrderBean.put("otherFee", "其它费用 ");
        bussToOrderBean.put("isSelfPickUp", "是否自取");
        bussToOrderBean.put("isReturnReceipt", "是否签回单");
        bussToOrderBean.put("isEleAcceptance", "是否电子验收");
        bussToOrderBean.put("isPolicy", "是否保单配送");
        bussToOrderBean.put("isPhotoVerification", "是否拍照验证");
        bussToOrderBean.put("isFresh", "是否保鲜服务");

        bussToOrderBean.put("isFragile", "是否易碎件");
        bussToOrderBean.put("employee", "收件员");
        bussToOrderBean.put("senderSign", "寄方签名");
        bussToOrderBean.put("sendTime", "寄件日期");
        bussToOrderBean.put("isSendMSG", "MSG");
        bussToOrderBean.put("senderRemark", "寄方客户备注");

        bussToOrderBean.put("custField1", "自定义字段1");
        bussToOrderBean.put("custField2", "自定义字段2");
        bussToOrderBean.put("custField3", "自定义字段3");
        bussToOrderBean.put("isTimingDelivery", "是否定时派送");
        bussToOrderBean.put("deliveryDate", "派送日期 ");
        bussToOrderBean.put("deliveryTime", "派送时段");

    }

    /**
     * Builds a fresh map on every call, from 0-based sheet column to order property name. The
     * result therefore follows the current value of UserUtil.isDistributeNo() at call time.
     */
    public static DuplexMap<Integer, String> getExceltoorderbean()
    {
        DuplexMap<Integer, String> excelToOrderBean = new DuplexMap<Integer, String>();
        int i = 0;

        excelToOrderBean.put(i, "orderId");
        // When true, mailNo and childNos take columns 1 and 2, and every later property moves
        // right by two. For example, jCompany goes from column 1 to column 3.
        if(UserUtil.isDistributeNo())
        {
            excelToOrderBean.put(++i, "mailNo");
            excelToOrderBean.put(++i, "childNos");
        }
        excelToOrderBean.put(++i, "jCompany");
        excelToOrderBean.put(++i, "jContact");
        excelToOrderBean.put(++i, "jTel");
        excelToOrderBean.put(++i, "jAddress");
        excelToOrderBean.put(++i, "dCompany");
        excelToOrderBean.put(++i, "dContact");
        excelToOrderBean.put(++i, "dTel");
        excelToOrderBean.put(++i, "dMobile");
        excelToOrderBean.put(++i, "dAddress");
        excelToOrderBean.put(++i, "payMethod");
        excelToOrderBean.put(++i, "thirdPayCustCode");
        excelToOrderBean.put(++i, "cargo");
        excelToOrderBean.put(++i, "cargoCount");
        excelToOrderBean.put(++i, "parcelQuantity");
        excelToOrderBean.put(++i, "actualWeight");
        excelToOrderBean.put(++i, "chargeableWeight");
        excelToOrderBean.put(++i, "expressType");
        excelToOrderBean.put(++i, "isUrgent");
        excelToOrderBean.put(++i, "isCod");
        excelToOrderBean.put(++i, "codFee");
        excelToOrderBean.put(++i, "isInsure");
        excelToOrderBean.put(++i, "insureFee");
        excelToOrderBean.put(++i, "bagging");
        excelToOrderBean.put(++i, "otherFee");
        excelToOrderBean.put(++i, "isSelfPickUp");
        excelToOrderBean.put(++i, "isReturnReceipt");
        excelToOrderBean.put(++i, "isTimingDelivery");
        excelToOrderBean.put(++i, "deliveryDate");
        excelToOrderBean.put(++i, "deliveryTime");			
        excelToOrderBean.put(++i, "isEleAcceptance");
        excelToOrderBean.put(++i, "isPolicy");
        excelToOrderBean.put(++i, "isPhotoVerification");
        excelToOrderBean.put(++i, "isFresh");
        excelToOrderBean.put(++i, "isFragile");
        excelToOrderBean.put(++i, "isHairyCrab");
        excelToOrderBean.put(++i, "isBill");
        excelToOrderBean.put(++i, "employee");
        excelToOrderBean.put(++i, "senderSign");
        excelToOrderBean.put(++i, "sendTime");
        excelToOrderBean.put(++i, "isSendMSG");
        // Without the extra columns, isSendMSG sits at 40, so index 41 gets no property and
        // senderRemark lands at 42. createExportErrorToExcelData writes an empty string into the
        // same slot.
        ++i; // 留空
        excelToOrderBean.put(++i, "senderRemark");
        excelToOrderBean.put(++i, "cargoLength");
        excelToOrderBean.put(++i, "cargoWidth");
        excelToOrderBean.put(++i, "cargoHeight");
        excelToOrderBean.put(++i, "custField1");
        excelToOrderBean.put(++i, "custField2");
        excelToOrderBean.put(++i, "custField3");	
        return excelToOrderBean;
    }

    /**
     * 将Object[][]数组对象导出到Excel文件中
     * 
     * @param path
     *            文件路径
     * @param value
     *            待导出的数据对象
     * @param startRow
     *            从第几行开始往后写
     */
    public static boolean exportToExcel(String path, Object[][] value,
            int startRow) {

        // Loads the workbook at path as the template, writes value into its first sheet from row
        // startRow down and column 0 right, then saves it back to the same path. A path with no
        // existing file fails at this open and returns false.
        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = new FileInputStream(path);
            HSSFWorkbook writeWorkbook = new HSSFWorkbook(inputStream);

            HSSFSheet writeSheet = writeWorkbook.getSheetAt(0);
            if (writeSheet == null) {
                writeSheet = writeWorkbook.createSheet("Sheet1");
            }

            HSSFCell cell = null;
            // An empty value array writes nothing, but the workbook is still saved back unchanged.
            int vrow = value.length;
            if (vrow > 0) {
                // The column count comes from the first row only. A later row that is shorter
                // throws an index exception, which the catch below turns into false.
                int vcol = value[0].length;
                for (int r = startRow; r < (vrow + startRow); r++) {
                    HSSFRow row = writeSheet.getRow(r);
                    if (row == null) {
                        row = writeSheet.createRow(r);
                    }

                    for (int c = 0; c < vcol; c++) {
                        Object cv = value[r - startRow][c];
                        // Null or whitespace-only values are skipped, so the template cell at that
                        // position keeps whatever it already held.
                        if (cv == null || cv.toString().trim().equals("")) {
                            continue;
                        }
                        cell = row.getCell(c);
                        if (cell == null) {
                            cell = row.createCell(c);
                        }

                        // Every value is stored as a text cell, so numbers and dates become
                        // strings as given by toString().
                        cell.setCellValue(cv.toString());
                    }
                }
            }
            // The constructor above has already read the whole input stream into memory, so
            // overwriting the same file here still works. Both streams are closed in the finally
            // block.
            fileOutputStream = new FileOutputStream(path);
            writeWorkbook.write(fileOutputStream);

            return true;
        } catch (Exception ex) {
            logger.error(ex);
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 将Excel文件转换为Object[][]对象
     * 
     * @param file
     *            要导入的文件
     * @param containHead
     *            是否有表头
     *            true(说明有表头，那么就从文件的第一行开始读起一直到结束)；
     *            false(说明没有表头，那么就从文件的第二行开始读起一直到结束)
     * @return Object[][]对象
     */
    public static Object[][] importFromExcel(File file, boolean containHead) {
        // With containHead true reading starts at row 0, and with false it starts at row 1. Column
        // reading always starts at column 0.
        return importFromExcel(file, containHead ? 0 : 1, 0);
    }

    /**
     * 从 startRow 行，startCol 列往下开始读取
     * 
     * @param file
     * @param startRow
     * @param startCol
     */
    public static Object[][] importFromExcel(File file, int startRow, int startCol) {
        // Reads only the first sheet. The result has one Object[] of strings per row that has
        // content, and its width comes from the header row.
        HSSFWorkbook readWorkbook = null;
        try {
            readWorkbook = new HSSFWorkbook(new FileInputStream(file));
            HSSFSheet readSheet = readWorkbook.getSheetAt(0);
            // getLastRowNum is 0-based, so adding one gives the loop's exclusive upper bound.
            int row = readSheet.getLastRowNum() + 1;
            // The width comes from row 0 even when startRow is larger, and cells past it are
            // ignored. If row 0 is missing, this throws and the method returns null.
            int col = readSheet.getRow(0).getLastCellNum();
            List<Object[]> datList = new ArrayList<Object[]>();
            // The buffer is reused across rows until one is added to the list, and only then is a
            // new array allocated. This keeps added rows from sharing storage.
            Object[] data = new Object[col - startCol];
            boolean hasDat = false;
            for (int r = startRow; r < row; r++) {
                HSSFRow crow = readSheet.getRow(r);
                if (crow == null) {
                    continue;
                }
                for (int c = startCol; c < col; c++) {
                    HSSFCell cell = crow.getCell(c);
                    String cellValue = "";
                    // Each slot is reset before reading, so a skipped or failing cell leaves ""
                    // rather than a value from an earlier row.
                    data[c - startCol] = "";
                    try {
                        // A blank or absent cell skips the hasDat update, so it cannot make a row
                        // count as having data.
                        if (cell == null || cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
                            continue;
                        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            // Fractions are cut off, not rounded: 12.7 becomes "12" and -3.9
                            // becomes "-3". Date-formatted cells come out as their serial number.
                            cellValue = Long.toString((long) cell.getNumericCellValue()); // 数值只取整数部分
                        } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
                            cellValue = String.valueOf(cell.getBooleanCellValue());
                        } else {
                            // 其他类型按字符串读取
                            cellValue = cell.getStringCellValue();
                        }
                    } catch (Exception e) {
                        // A failing read is logged, and the cell keeps "" but still marks the row
                        // as having data.
                        logger.error(e);
                    }
                    data[c - startCol] = cellValue;
                    // cellValue is never null here, so any non-blank cell in the range sets hasDat
                    // to true.
                    hasDat = data[c - startCol] == null ? hasDat : true;
                }
                // Rows whose cells in range are all blank or missing are left out of the result.
                if (hasDat) {
                    datList.add(data);
                    data = new Object[col - startCol];
                    hasDat = false;
                }
            }
            // No data gives a zero-length array. null is returned only when an exception was
            // caught, e.g. an unreadable file or a sheet without row 0.
            return datList.toArray(new Object[datList.size()][]);
        } catch (Exception e) {
            logger.error(e);
        }
        return null;
    }

    /**
     * 将订单时返回失败的订单和失败的信息写到Excel中
     * 
     * @param path
     *            文件路径
     * @param orderList
     *            数据对象
     */
    public static boolean exportErrorToExcelByList(File path,
            List<OrderCfgFx> orderList) {

        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        // The "_2" template is chosen when the two extra number columns are active, so the
        // template headers line up with the data columns.
        String moduleFilePath = SystemContent.getExcelPath();
        if(UserUtil.isDistributeNo())
            moduleFilePath += "/CommonTemplate3_vip_ERROR_2.xls";
        else
            moduleFilePath += "/CommonTemplate3_vip_ERROR.xls";

        // Rows are 0-based, so data starts on the fourth sheet row, below the template's header
        // rows.
        int startRow = 3;

        try {
            inputStream = new FileInputStream(moduleFilePath);
            HSSFWorkbook writeWorkbook = new HSSFWorkbook(inputStream);

            HSSFSheet writeSheet = writeWorkbook.getSheetAt(0);
            if (writeSheet == null) {
                writeSheet = writeWorkbook.createSheet(SystemToolkit.getPluginMessage("F0010"));
            }

            HSSFCell cell = null;
            // One style object is shared by every error cell in this export. setErrorCellValue
            // mutates it and applies it.
            HSSFCellStyle style = writeWorkbook.createCellStyle();

            if (orderList != null && orderList.size() > 0) {
                // Each row has getThreeExcelLength() slots, in the same column order as
                // getExceltoorderbean.
                Object[][] value = toObjectArrayByErrorOrderList(orderList);
                int vcol = value[0].length;
                for (int r = startRow; r < (orderList.size() + startRow); r++) {
                    OrderCfgFx tempOrderCfg = orderList.get(r - startRow);

                    HSSFRow row = writeSheet.getRow(r);
                    if (row == null) {
                        row = writeSheet.createRow(r);
                    }

                    Map<String, String> errorMap = new HashMap<String, String>();
                    StringBuilder allErrorInfo = new StringBuilder("");
                    boolean isException = false;
                    // Successful orders get no error map, so their row is copied without markings
                    // or a summary.
                    if (!tempOrderCfg.isPlaceSuccess()) {
                        String remark = tempOrderCfg.getRemark();
                        // 如果错误描述不为空，
                        if (null != remark && !"".equals(remark.trim())) {
                            // 尝试将remark解析成json对象，解析失败时
                            // 直接把remark追加到汇总错误信息中
                            try {
                                Gson gson = new Gson();
                                // The remark is expected to be a JSON object mapping an order
                                // property name to its message, for example {"jTel":"..."} marks
                                // the jTel column. Any parse or copy failure falls through to the
                                // catch and is treated as a plain message.
                                Map<String, String> resultMap = gson.fromJson(remark, Map.class);
                                errorMap.putAll(resultMap);
                            } catch (Exception e) {
                                logger.error(e.getMessage());

                                // 需要做判断，判断到底是哪个异常
                                if (remark.startsWith("java.")) {
                                    remark = SystemToolkit.getPluginJarMessage("framework", "B0071");
                                } else if (remark.startsWith("org.apache.http.")) {
                                    remark = SystemToolkit.getPluginJarMessage("framework", "B0072");
                                }

                                allErrorInfo.append(remark);

                                isException = true;
                            }
                        } else {
                            logger.error("下单失败，返回错误描述信息为空。");
                        }
                    }

                    // Unlike exportToExcel, blank values are written as empty strings here, so
                    // template content in these cells is overwritten.
                    for (int c = 0; c < vcol; c++) {
                        Object cv = value[r - startRow][c];
                        if (cv == null || cv.toString().trim().equals("")) {
                            cv = "";
                        }
                        cell = row.getCell(c);
                        if (cell == null) {
                            cell = row.createCell(c);
                        }
                        cell.setCellValue(cv.toString());

                        // The column index is turned back into a property name so the JSON error
                        // keys can be matched to cells. This only works while the value array and
                        // getExceltoorderbean keep the same order. Index 41 (the gap) has no
                        // property and never gets a mark.
                        String fieldkey = getExceltoorderbean().get(c);
                        String errorStr = errorMap.get(fieldkey);

                        if (CommonUtil.isNotEmpty(errorStr)) {
                            // 设置单元格类型。
                            setErrorCellValue(writeWorkbook, writeSheet, cell, errorStr, style);
                        }
                    }

                    // Messages are joined with three spaces after each one, in HashMap order.
                    // Errors "A" on jTel and "B" on dTel give "A   B   " or "B   A   ".
                    if (errorMap != null && errorMap.size() > 0) {
                        for (Map.Entry<String, String> entry : errorMap.entrySet()) {
                            allErrorInfo.append(entry.getValue()).append("   ");
                        }
                    }
                    String allErrorStr = allErrorInfo.toString();
                    if (CommonUtil.isNotEmpty(allErrorStr)) {
                        // The summary goes in the column right after the data. That is column 49
                        // by default, or 51 with the extra number columns, given
                        // getThreeExcelLength values of 49 and 51.
                        cell = row.getCell(vcol);
                        if (cell == null) {
                            cell = row.createCell(vcol);
                        }
                        cell.setCellValue(allErrorStr);
                    }
                }
            }

            // The result is written to the caller's file, and the template file is only read.
            fileOutputStream = new FileOutputStream(path);
            writeWorkbook.write(fileOutputStream);

            return true;
        } catch (Exception ex) {
            logger.error(ex);
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 将excel信息和地址解析信息写到Excel文件中
     * 
     * @param path
     *            文件路径
     * @param errorAddressInfos
     *            错误地址信息列表，每行的每个单元格为[值, 错误信息]
     */
    public static boolean exportErrorToExcelByList(File path,
            ArrayList<String[][]> errorAddressInfos) {

        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        // The template is picked by UI language, Chinese or not.
        String moduleFilePath = SystemContent.getExcelPath();
        if (SystemLanguageUtil.isChinese()) {
            moduleFilePath += "/AddressTemplate_ERROR.xls";
        } else {
            moduleFilePath += "/AddressTemplate_ERROR_foreign.xls";
        }

        // Row 0 is left for the template header, so address rows start at sheet row 1.
        int startRow = 1;

        try {
            inputStream = new FileInputStream(moduleFilePath);
            HSSFWorkbook writeWorkbook = new HSSFWorkbook(inputStream);

            HSSFSheet writeSheet = writeWorkbook.getSheetAt(0);
            if (writeSheet == null) {
                writeSheet = writeWorkbook.createSheet(SystemToolkit.getPluginMessage("F0010"));
            }
            HSSFCell cell = null;
            HSSFCellStyle style = writeWorkbook.createCellStyle();

            if (errorAddressInfos != null && errorAddressInfos.size() > 0) {
                for (int r = startRow; r < (errorAddressInfos.size() + startRow); r++) {
                    // Each element is one sheet row, and each inner String[] is one cell holding
                    // the value at index 0 and its error at index 1. An inner array shorter than
                    // two throws and the method returns false.
                    String[][] addressInfo = errorAddressInfos.get(r - startRow);
                    HSSFRow row = writeSheet.getRow(r);
                    if (row == null) {
                        row = writeSheet.createRow(r);
                    }

                    StringBuilder allErrorInfo = new StringBuilder("");

                    // Widths may differ between rows, so each row's summary column is that row's
                    // own cell count.
                    int vcol = addressInfo.length;
                    for (int c = 0; c < vcol; c++) {
                        String[] cv = addressInfo[c];
                        cell = row.getCell(c);
                        if (cell == null) {
                            cell = row.createCell(c);
                        }
                        cell.setCellValue(CommonUtil.toString(cv[0]));
                        String errorStr = CommonUtil.toString(cv[1]);
                        // A blank error leaves the cell unmarked and out of the summary.
                        if ("".equals(errorStr.trim())) {
                            continue;
                        } else {
                            // 设置单元格类型。
                            setErrorCellValue(writeWorkbook, writeSheet, cell, errorStr, style);
                            allErrorInfo.append(errorStr).append("   ");
                        }
                    }

                    String allErrorStr = allErrorInfo.toString();
                    if (CommonUtil.isNotEmpty(allErrorStr)) {
                        // Example: three cells with errors "e0" on cell 0 and "e2" on cell 2 give
                        // "e0   e2   " in column 3.
                        cell = row.getCell(vcol);
                        if (cell == null) {
                            cell = row.createCell(vcol);
                        }
                        cell.setCellValue(allErrorStr);
                    }
                }
            }

            fileOutputStream = new FileOutputStream(path);
            writeWorkbook.write(fileOutputStream);
            return true;
        } catch (Exception ex) {
            logger.error(ex);
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 设置单元格错误以及提示信息
     */
    private static void setErrorCellValue(HSSFWorkbook writeWorkbook, HSSFSheet writeSheet,
            HSSFCell cell, String errorStr, HSSFCellStyle style) {
        // Both indices are 0-based, which matters for the log message and the prompt range.
        int columnIndex = cell.getColumnIndex();
        int rowIndex = cell.getRowIndex();
        // The callers already skip blank messages, so this check only guards direct calls.
        if (errorStr == null || "".equals(errorStr.trim())) {
            logger.error("第" + rowIndex + "行，第" + columnIndex + "列返回的错误信息为空");
            return;
        }

        // 设置单元格边框属性。
        style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        // The caller passes one shared style, so these settings are rewritten on each call with
        // the same values and apply to every cell already given this style.
        style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
        style.setBorderRight(HSSFCellStyle.BORDER_THIN);
        style.setBorderTop(HSSFCellStyle.BORDER_THIN);

        // 设置字体
        HSSFFont f = writeWorkbook.createFont();
        // Each call adds a new font to the workbook, so the workbook's font count grows with the
        // number of marked cells.
        f.setFontHeightInPoints((short) 12); // 字体大小
        f.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL); // 正常粗细
        f.setColor(HSSFFont.COLOR_RED);
        style.setFont(f);

        // 设置单元格水平置中
        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        // 设置单元格垂直置中
        style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

        // The style must be set before the prompt is added. The prompt attaches to the sheet
        // region, not to the cell object.
        cell.setCellStyle(style);

        // The range covers exactly this one cell, and the prompt title comes from plugin message
        // B0087.
        setHSSFPrompt(writeSheet, SystemToolkit.getPluginMessage("B0087"), errorStr, rowIndex,
                rowIndex, columnIndex, columnIndex);
    }

    /**
     * 设置单元格上提示
     * 
     * @param sheet
     *            要设置的sheet.
     * @param promptTitle
     *            标题
     * @param promptContent
     *            内容
     * @param firstRow
     *            开始行
     * @param endRow
     *            结束行
     * @param firstCol
     *            开始列
     * @param endCol
     *            结束列
     * @return 设置好的sheet.
     */
    public static HSSFSheet setHSSFPrompt(HSSFSheet sheet, String promptTitle, String promptContent,
            int firstRow, int endRow, int firstCol, int endCol) {
        // 构造constraint对象
        DVConstraint constraint = DVConstraint.createCustomFormulaConstraint("BB1");
        // 四个参数分别是：起始行、终止行、起始列、终止列
        CellRangeAddressList regions = new CellRangeAddressList(firstRow, endRow, firstCol, endCol);
        // 数据有效性对象
        HSSFDataValidation data_validation_view = new HSSFDataValidation(regions, constraint);
        // The prompt box is shown when a cell in the region is selected. The custom-formula
        // constraint above sets up the validation record that carries it.
        data_validation_view.createPromptBox(promptTitle, promptContent);
        data_validation_view.setShowPromptBox(true);
        data_validation_view.setSuppressDropDownArrow(true);
        // Each call adds one more validation record to the sheet. Calling it twice for the same
        // cell leaves two records over that cell.
        sheet.addValidationData(data_validation_view);
        return sheet;
    }

    /**
     * 转换为Object[][]
     */
    private static Object[][] toObjectArrayByErrorOrderList(List<OrderCfgFx> orderList) {
        // Every row is as wide as getThreeExcelLength(). createExportErrorToExcelData's last write
        // lands on index 48 (or 50), which fills the last slot exactly.
        Object[][] objs = new Object[orderList.size()][getThreeExcelLength()];

        for (int i = 0; i < orderList.size(); i++) {
            OrderCfgFx orderCfgFx = orderList.get(i);
            // Column 0 is read by reflection from the property that getExceltoorderbean maps to
            // index 0, which is orderId.
            getFieldValue(objs, i, 0, orderCfgFx, false);

            // Fills columns 1 onward, overwriting nothing from column 0.
            createExportErrorToExcelData(objs, i, orderCfgFx);
        }

        return objs;
    }

    private static void createExportErrorToExcelData(Object[][] objs, int i, OrderCfgFx orderCfgFx)
    {
        // Because j is pre-incremented from 0, the first write goes to column 1, next to the
        // orderId filled earlier.
        int j = 0;
        if(UserUtil.isDistributeNo())
        {
            // These two writes match the conditional mailNo and childNos columns in
            // getExceltoorderbean, and they shift every later index by two.
            objs[i][++j] = orderCfgFx.getMailNo();
            objs[i][++j] = orderCfgFx.getChildNos();
        }
        objs[i][++j] = orderCfgFx.getJCompany();
        objs[i][++j] = orderCfgFx.getJContact();
        objs[i][++j] = orderCfgFx.getJTel();
        objs[i][++j] = orderCfgFx.getJAddress();
        objs[i][++j] = orderCfgFx.getDCompany();
        objs[i][++j] = orderCfgFx.getDContact();
        objs[i][++j] = orderCfgFx.getDTel();
        objs[i][++j] = orderCfgFx.getDMobile();
        objs[i][++j] = orderCfgFx.getDAddress();
        // The pay method and express type are turned into display text by FinalField, not exported
        // as raw codes.
        objs[i][++j] = FinalField.getPaymethod(String.valueOf(orderCfgFx.getPayMethod()));
        objs[i][++j] = orderCfgFx.getThirdPayCustCode();
        objs[i][++j] = orderCfgFx.getCargo();
        objs[i][++j] = orderCfgFx.getCargoCount();
        objs[i][++j] = orderCfgFx.getParcelQuantity();
        objs[i][++j] = orderCfgFx.getActualWeight();
        objs[i][++j] = orderCfgFx.getChargeableWeight();
        objs[i][++j] = FinalField.getExpressTypesByKey(orderCfgFx.getExpressType()); // 导出给用户看的是非内部使用的值。
        // These wrapper-typed flags become "Y" only for the value 1. Null and any other number
        // give "N".
        objs[i][++j] = orderCfgFx.getIsUrgent() != null && orderCfgFx.getIsUrgent() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getIsCod() != null && orderCfgFx.getIsCod() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getCodFee();
        objs[i][++j] = orderCfgFx.getIsInsure() != null && orderCfgFx.getIsInsure() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getInsureFee();
        objs[i][++j] = orderCfgFx.getBagging();
        objs[i][++j] = orderCfgFx.getOtherFee();
        objs[i][++j] = orderCfgFx.getIsSelfPickUp() != null && orderCfgFx.getIsSelfPickUp() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getIsReturnReceipt() != null && orderCfgFx.getIsReturnReceipt() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getIsTimingDelivery() != null && orderCfgFx.getIsTimingDelivery() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getDeliveryDate();
        objs[i][++j] = orderCfgFx.getDeliveryTime();
        // These flags are compared straight to 1, with no null check before the comparison.
        objs[i][++j] = orderCfgFx.getIsEleAcceptance() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getIsPolicy() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getIsPhotoVerification() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getIsFresh() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getIsFragile() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getIsHairyCrab() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getIsBill() == 1 ? "Y" : "N";
        objs[i][++j] = orderCfgFx.getEmployee();
        objs[i][++j] = orderCfgFx.getSenderSign();
        objs[i][++j] = orderCfgFx.getSendTime();
        objs[i][++j] = orderCfgFx.getIsSendMSG() != null && orderCfgFx.getIsSendMSG() == 1 ? "Y" : "N";
        objs[i][++j] = ""; // 这一列留空
        objs[i][++j] = orderCfgFx.getSenderRemark();

        objs[i][++j] = orderCfgFx.getCargoLength();
        objs[i][++j] = orderCfgFx.getCargoWidth();
        objs[i][++j] = orderCfgFx.getCargoHeight();
        objs[i][++j] = orderCfgFx.getCustField1();
        objs[i][++j] = orderCfgFx.getCustField2();
        objs[i][++j] = orderCfgFx.getCustField3();
    }

    /**
     * 通过对象属性获取到对应的值放入数组
     */
    private static void getFieldValue(Object[][] objs, int row, int col, OrderCfgFx data,
            boolean isShowY) {
        // The property name for this column comes from getExceltoorderbean, and BeanUtil reads it
        // from the order.
        String field = getExceltoorderbean().get(col);
        if (isShowY) {
            Object obj = BeanUtil.getPropertyValue(data, field);
            // With isShowY set, a value whose string form is "1" becomes "Y", and everything else,
            // including null, becomes "N".
            objs[row][col] = obj != null && "1".equals(String.valueOf(obj)) ? "Y" : "N";
        } else {
            objs[row][col] = BeanUtil.getPropertyValue(data, field);
        }
    }

    /**
     * 导出运单路由
     */
    public static boolean exportWaybillRoute(File file, List<BarDetail> records) {
        // The file must already exist as an .xls workbook, because exportToExcel opens it as the
        // template. Routes are written from sheet row 0.
        return exportToExcel(file.getAbsolutePath(), convertBarRecord2ExcelData(records), 0);
    }

    private static Object[][] convertBarRecord2ExcelData(List<BarDetail> orderList) {
        // A null list is treated as empty, giving a 0x6 array, so exportToExcel saves the file
        // unchanged.
        int size = 0;
        if (null != orderList) {
            size = orderList.size();
        }

        // Column order is: mail number, bar time, location, status, signatory and signing time.
        Object[][] objs = new Object[size][6];

        for (int i = 0; i < size; i++) {
            BarDetail barDetail = orderList.get(i);
            objs[i][0] = barDetail.getMailno();

            String barTmStr = "";
            Date barTm = barDetail.getBarTm();
            if (null != barTm) {
                // Missing times become "", and exportToExcel then skips them, leaving the template
                // cell as it was.
                barTmStr = DateUtil.toStringFormatOfDate(barTm);
            }
            objs[i][1] = barTmStr;

            objs[i][2] = barDetail.getLocation();
            objs[i][3] = barDetail.getStatus();
            objs[i][4] = barDetail.getSignatory();

            String signaTmStr = "";
            Date signaTm = barDetail.getSignaTm();
            if (null != signaTm) {
                signaTmStr = DateUtil.toStringFormatOfDate(signaTm);
            }
            objs[i][5] = signaTmStr;

        }

        return objs;
    }

    private static int getThreeExcelLength()
    {
        // This is the map's size plus one, to allow for the unmapped gap index. With 48 mapped
        // columns (0 to 48, 41 skipped) it gives 49, or 51 with the two extra number columns.
        return getExceltoorderbean() != null ? getExceltoorderbean().size() + 1 : 0;
    }
    private static int getTwoExcelLength()
    {
        // Four columns narrower than getThreeExcelLength, with a floor of zero: 49 becomes 45 and
        // 51 becomes 47.
        int length = getThreeExcelLength() - 4;
        return length < 0 ? 0 : length;
    }
    public static void main(String[] args)
    {
        // Both printed values depend on UserUtil.isDistributeNo() at the time of the call.
        System.out.println(getTwoExcelLength());
        System.out.println(getThreeExcelLength());
    }
}
