/*
 * Callback through which an ad view factory reports whether an ad load succeeded or failed.
 */
package com.cyvotia.app400500.ads;

public interface IAdUpdateCallback {

    public void onAdUpdateSucceeded();

    public void onAdUpdateFailed(int errorCode, String errorMessage);
}
