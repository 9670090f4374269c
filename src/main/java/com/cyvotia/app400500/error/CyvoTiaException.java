/*
 * Checked exception for the app; its four constructors pass a message, a cause or both straight to
 * Exception and add no state of their own.
 */
package com.cyvotia.app400500.error;

public class CyvoTiaException
        extends Exception {

    private static final long serialVersionUID = 8306828300831427693L;

    public CyvoTiaException() {
        super();
    }

    public CyvoTiaException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CyvoTiaException(String detailMessage) {
        super(detailMessage);
    }

    public CyvoTiaException(Throwable throwable) {
        super(throwable);
    }
}
