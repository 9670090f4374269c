package com.cyvotia.app400500.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream wrapper for JPEG decoding: the decoder skips over segments and gives up when skip()
 * returns 0 before the end of the stream, so this skip() reads a byte whenever the underlying
 * stream skips nothing.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		// An n of 0 or less returns 0 without touching the stream.
		while (total < n) {
			long skipped = in.skip(n - total);
			if (skipped == 0) {
				// Nothing skipped: read one byte to move on, or stop at the end of the stream.
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		// This is less than n only when the end of the stream was reached.
		return total;
	}
}
