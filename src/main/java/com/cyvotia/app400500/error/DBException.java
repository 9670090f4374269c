package com.cyvotia.app400500.error;

/**
 * Raised when a database script cannot be read or one of its statements fails.
 */
public class DBException extends CyvoTiaException {

    /**
     * Fixed so serialized instances stay compatible when the class changes.
     */
    private static final long serialVersionUID = -2093562158460390371L;

    public DBException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
