package com.sf.framework.exception;

/**
 * <p>
 * Title: PluginRuntimeException
 * </p>
 *
 */
public class PluginRuntimeException extends RuntimeException {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -140172973010778596L;

    /**
     * @param message
     *            message
     */
    public PluginRuntimeException(final String message) {
        // Unchecked, so throwing methods need not declare it.
        super(message);
    }

}
