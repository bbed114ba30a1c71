package com.sf.framework.exception;

/**
 * <p>
 * Title: MessageRuntimeException
 * </p>
 *
 */
public class MessageRuntimeException extends RuntimeException {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 2442674351316961579L;

    /**
     * @param message
     *            message key or text, kept as given; whoever shows it looks it up
     */
    public MessageRuntimeException(final String message) {
        super(message);
    }

}
