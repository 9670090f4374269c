package com.cyvotia.app400500.provider;

import com.cyvotia.app400500.cache.Result;

/**
 * Keeps the result code of a provider call; subclasses hold the data itself.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {

    /**
     * Counts as a failure until a downloader or parser sets it.
     */
    private int result = Result.RESULT_FAIL_UNKNOWN;

    @Override
    public abstract T getData();

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public void setResult(int result) {
        // Overwrites any earlier code without checking it, so the last call wins.
        this.result = result;
    }
}
