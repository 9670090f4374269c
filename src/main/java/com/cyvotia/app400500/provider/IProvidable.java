/*
 * Anything that can name the URL a data provider should fetch.
 */
package com.cyvotia.app400500.provider;

public interface IProvidable {
	public String getUrl();
}
