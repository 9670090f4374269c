/*
 * Pairs fetched data with an int status code that providers can overwrite.
 */
package com.cyvotia.app400500.provider;

public interface IProviderResult<T> {

	public T getData();
	public int getResult();
	public void setResult(int result);
}
