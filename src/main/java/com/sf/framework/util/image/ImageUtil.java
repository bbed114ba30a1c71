/*
 * Stateless static helpers for converting colours between RGB values and hex strings, wrapping
 * text to a pixel width with AWT FontMetrics, and decoding Base64 text into a BufferedImage.
 */
package com.sf.framework.util.image;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageUtil {
	/**
	 * Pads each component to two hex digits, e.g. (255, 8, 0) gives "ff", "08", "00" and
	 * "#ff0800"; there is no range check, so 256 yields "100" and a longer string.
	 */
	public static String toHexRGBColor(int r, int g, int b) {
		String rs = Integer.toHexString(r);
		String gs = Integer.toHexString(g);
		String bs = Integer.toHexString(b);
		if (rs.length() == 1) {
			rs = "0" + rs;
		}
		if (gs.length() == 1) {
			gs = "0" + gs;
		}
		if (bs.length() == 1) {
			bs = "0" + bs;
		}

		return "#" + rs + gs + bs;
	}

	/**
	 * Accepts six- or three-digit hex with an optional "#"; the short form doubles each digit, so
	 * "#f80" gives {255, 136, 0}. Other lengths return {0, 0, 0} and non-hex digits throw
	 * NumberFormatException.
	 */
	public static int[] toRGBColor(String hexRgbColor) {
		int[] rgb = new int[3];
		if (hexRgbColor.startsWith("#")) {
			hexRgbColor = hexRgbColor.substring(1);
		}
		if (hexRgbColor.length() == 6) {
			rgb[0] = Integer.valueOf(hexRgbColor.substring(0, 2), 16);
			rgb[1] = Integer.valueOf(hexRgbColor.substring(2, 4), 16);
			rgb[2] = Integer.valueOf(hexRgbColor.substring(4, 6), 16);
		} else if (hexRgbColor.length() == 3) {
			rgb[0] = Integer.valueOf(hexRgbColor.substring(0, 1) + hexRgbColor.substring(0, 1), 16);
			rgb[1] = Integer.valueOf(hexRgbColor.substring(1, 2) + hexRgbColor.substring(1, 2), 16);
			rgb[2] = Integer.valueOf(hexRgbColor.substring(2, 3) + hexRgbColor.substring(2, 3), 16);
		}

		return rgb;
	}

	/**
	 * 按字符宽度把字符串拆分成多行，遇到换行符也会换行；首行计入缩进。
	 * 
	 * @param strZH_CN
	 * @param fontMetrics
	 * @param textIndent
	 * @param enableWidth
	 * @return 拆分后的各行
	 */
	public static String[] splitZH_CNStringToLine(String strZH_CN, FontMetrics fontMetrics, int textIndent, int enableWidth) {
		StringBuffer lineStringBuff = new StringBuffer();
		List<String> lineList = new ArrayList<String>();
		strZH_CN = (strZH_CN == null) ? "" : strZH_CN;
		int lineLen = 0;// 行累加长度
		int charLen = strZH_CN.length();
		for (int i = 0; i < charLen; i++) {
			char ch = strZH_CN.charAt(i);
			lineLen += fontMetrics.charWidth(ch);
			lineStringBuff.append(ch);
			// 换行处理
			if (ch == '\n' || (lineLen + textIndent >= enableWidth)) {
				// Whitespace-only pieces such as a lone newline are dropped, but the indent is
				// still cleared.
				if (!"".equals((lineStringBuff.toString().trim()))) {
					lineList.add(lineStringBuff.toString());
				}
				lineStringBuff.delete(0, lineStringBuff.length());
				textIndent = 0;
				lineLen = 0;
			}
		}
		if (lineStringBuff.length() > 0) {
			lineList.add(lineStringBuff.toString());
		}
		return lineList.toArray(new String[lineList.size()]);
	}

	/**
	 * Base64编码转化为Buffered对象
	 * @param base64 编码
	 * @return Buffered对象
	 * @throws IOException 
	 * 
	 */
	public static BufferedImage decodeBASE64(String base64) throws IOException{
		byte[] decodeBuffer;
		try {
			decodeBuffer = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			// Malformed input stays an IOException, which is what callers catch.
			throw new IOException(e);
		}
		ByteArrayInputStream input = new ByteArrayInputStream(decodeBuffer);
		// ImageIO returns null when no reader recognises the bytes, so callers may get null.
		BufferedImage read = ImageIO.read(input);
		input.close();
		return read;
	}
}
