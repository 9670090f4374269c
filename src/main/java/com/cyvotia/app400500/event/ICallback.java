package com.cyvotia.app400500.event;

/**
 * A callback for long-running tasks that get a result twice: once on the worker thread and once on
 * the UI thread.
 */
public interface ICallback<T> extends IMessageCallback {
    /**
     * this method will be called immediately upon completion of the long running task
     * It will not be called on the UI thread
     *
     * @param item
     * @param result
     */
    void onCompleteImmediate(T item, Integer result);

    /**
     * this method will be called on the UI thread after the completion of the task
     *
     * @param item
     * @param result
     */
    void onCompleteUI(T item, Integer result);

    /**
     * Nothing here says which thread this runs on, so do not touch views here without checking.
     */
    void onError(Exception e, Integer result);
}
