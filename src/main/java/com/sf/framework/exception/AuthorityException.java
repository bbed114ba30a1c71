package com.sf.framework.exception;

/**
 * <p>
 * Title: AuthorityException
 * </p>
 *
 */
public class AuthorityException extends Exception {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible across builds.
     */
    private static final long serialVersionUID = -7505939072923806127L;

    /**
     * @param messageCode
     *            message key
     */
    public AuthorityException(final String messageCode) {
        // The key becomes the message as given, with no lookup.
        super(messageCode);
    }
}
