/*
 * Single-method callback for text messages; ICallback extends it, so every task callback also
 * accepts messages.
 */
package com.cyvotia.app400500.event;

public interface IMessageCallback {
    void onMessage(String msg);
}
