/*
 * A PrintStream that writes each println to its underlying stream, System.out by default, and also
 * logs the same value at INFO level under the SystemMain class name. Only the println overloads
 * that take a value are mirrored; the no-argument println and the print calls go to the stream
 * alone.
 */
package com.sf.framework.log;

import com.sf.framework.main.SystemMain;
import com.sf.framework.util.lang.CommonUtil;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * 
 * 日志打印流
 * 
 *
 */
public class LogPrintStream extends PrintStream {

	/**
	 * Created when the class loads, and the logger fixes its output target at that moment, so
	 * loading this class before LoggerFactory.init leaves it on the console default.
	 */
	static final Logger logger = LoggerFactory.getLogger(SystemMain.class);

	public LogPrintStream() {
		this(System.out);
	}
	
	public LogPrintStream(OutputStream out) {
		super(out);
	}

	public void println(Object x) {
		super.println(x);
		logger.info(CommonUtil.toString(x));
	}

	public void println(String x) {
		super.println(x);
		logger.info(CommonUtil.toString(x));
	}

	public void println(char[] x) {
		super.println(x);
		logger.info(CommonUtil.toString(x));
	}

	public void println(double x) {
		super.println(x);
		logger.info(CommonUtil.toString(x));
	}

	public void println(float x) {
		super.println(x);
		logger.info(CommonUtil.toString(x));
	}

	public void println(long x) {
		super.println(x);
		logger.info(CommonUtil.toString(x));
	}

	public void println(int x) {
		super.println(x);
		logger.info(CommonUtil.toString(x));
	}

	public void println(char x) {
		super.println(x);
		logger.info(CommonUtil.toString(x));
	}

	public void println(boolean x) {
		super.println(x);
		logger.info(CommonUtil.toString(x));
	}

	public void println() {
		super.println();
	}
	
}
