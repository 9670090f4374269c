package com.cyvotia.app400500;

/**
 * Outcome of a background operation (login, message postage), called on the UI thread.
 */
public interface IOperationCallback {

    /**
     * Called when the operation finished without an error.
     */
    public void onOperationSucceeded();

    /**
     * @param errorCode the operation's own error code
     */
    public void onOperationFailed(int errorCode);
}
