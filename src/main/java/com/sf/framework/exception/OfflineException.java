package com.sf.framework.exception;

/**
 * <p>
 * Title: OfflineException
 * </p>
 *
 * <p>
 * Description: 系统异常
 * </p>
 *
 */
public class OfflineException extends Exception {

	private static final long serialVersionUID = -8117270896335508517L;

	/**
	 * 异常代码
	 */
	protected String code;

	/**
	 * @param code
	 *            code
	 */
	public OfflineException(final String code) {
		super(code);
		// The code doubles as the message here.
		this.code = code;
	}

	/**
	 * @param t
	 *            cause
	 */
	public OfflineException(final java.lang.Throwable t) {
		// The code stays null with this constructor.
		super(t);
	}

	/**
	 * @param code
	 *            message key
	 * @param message
	 *            message message
	 */
	public OfflineException(final String code, final String message) {
		super(message);
		this.code = code;
	}

	/**
	 * @param message
	 *            msg
	 * @param throwable
	 *            throwable
	 */
	public OfflineException(final String message, final Throwable throwable) {
		// The code stays null.
		super(message, throwable);
	}

	/**
	 * @param code
	 *            code
	 * @param message
	 *            msg
	 * @param throwable
	 *            throwable
	 */
	public OfflineException(final String code, final String message,
			final Throwable throwable) {
		super(message, throwable);
		this.code = code;
	}

	/**
	 * @return code
	 */
	public String getCode() {
		// Null when built from a Throwable, or from a message and a Throwable.
		return this.code;
	}
}
