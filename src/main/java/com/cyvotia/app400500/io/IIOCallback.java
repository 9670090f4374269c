/*
 * Callback for progress, giving the bytes moved in one read or write and the running total.
 */
package com.cyvotia.app400500.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback {

	public void onBytesRead(InputStream stream, int amount_read_this_time, long total_bytes_read);
	public void onBytesWritten(OutputStream stream, int amount_written_this_time, long total_bytes_written);
	
}
