/*
 * Wraps a fixed URL string and returns it unchanged from getUrl.
 */
package com.cyvotia.app400500.provider;

public class SimpleUrlProvidable implements IProvidable {

	private String url;
	
	public SimpleUrlProvidable(String url) {
		this.url = url;
	}
	
	@Override
	public String getUrl() {
		return url;
	}

}
