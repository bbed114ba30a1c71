/*
 * Decides whether a file is an Excel workbook in two steps. The extension first picks which
 * expected header to use, then the file's first bytes must match that header exactly. An unknown
 * extension, a file shorter than the header, or any read error all give false, so the method never
 * throws IOException.
 */
package com.sf.framework.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 文件类型判断（按文件头）
 */
public final class FileTypeUtil {

    private static final FileTypeUtil instance = new FileTypeUtil();

    /**
     * .xls（OLE2 复合文档）文件头
     */
    private static final byte[] XLS_HEADER = { (byte) 0xD0, (byte) 0xCF, (byte) 0x11, (byte) 0xE0,
            (byte) 0xA1, (byte) 0xB1, (byte) 0x1A, (byte) 0xE1 };

    /**
     * .xlsx（zip）文件头
     */
    private static final byte[] XLSX_HEADER = { (byte) 0x50, (byte) 0x4B, (byte) 0x03, (byte) 0x04 };

    private FileTypeUtil() {
    }

    public static FileTypeUtil getInstance() {
        return instance;
    }

    /**
     * 是否 Excel 文件：扩展名为 .xls 且文件头为 OLE2，或扩展名为 .xlsx 且文件头为 zip
     *
     * @param f
     * @return 读取失败时返回 false
     */
    public boolean isExcelType(File f) {
        // The name is lower-cased so "REPORT.XLS" matches; ".xlsx" does not end with ".xls", so
        // the order of the two tests does not matter.
        String name = f.getName().toLowerCase();
        byte[] header;
        if (name.endsWith(".xls")) {
            header = XLS_HEADER;
        } else if (name.endsWith(".xlsx")) {
            header = XLSX_HEADER;
        } else {
            return false;
        }
        byte[] head = new byte[header.length];
        try (InputStream in = new FileInputStream(f)) {
            int read = 0;
            // A single read may return fewer bytes than asked for, so the loop keeps reading until
            // the buffer is full; a -1 before that means the file is shorter than the header.
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
        } catch (IOException e) {
            return false;
        }
        // Only the bytes matching the extension's header count, so an .xls file that holds the zip
        // header returns false.
        return Arrays.equals(head, header);
    }
}
