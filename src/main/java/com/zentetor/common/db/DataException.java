package com.zentetor.common.db;

/**
 * Wrapper class to throw an exception by this package.
 * 
 */

public class DataException extends java.lang.Exception {
    public DataException() {
    }

    /**
     * Only the message is kept; wrapped exceptions arrive as toString() text.
     */
    public DataException(String msg) {
        super(msg);
    }

}
