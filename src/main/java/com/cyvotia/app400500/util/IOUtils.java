package com.cyvotia.app400500.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream reading helpers. The streams are read to their end and not closed.
 */
public final class IOUtils {

    /**
     * Reads the whole stream as text in the given charset.
     */
    public static final String read(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The whole body is held in memory with no size limit. Decoding after the last read keeps
        // multibyte characters that span buffers whole.
        return new String(out.toByteArray(), charset);
    }

    /**
     * Reads the whole stream as UTF-8 lines, without their line ends.
     */
    public static final String[] readLines(InputStream in) throws IOException {
        // The reader is not closed, because closing it would also close in. A last line without a
        // line end is still returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        List<String> lines = new ArrayList<String>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines.toArray(new String[lines.size()]);
    }
}
