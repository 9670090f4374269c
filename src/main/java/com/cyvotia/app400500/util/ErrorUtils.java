/*
 * Turns a throwable's printed stack trace into a string, optionally cut to a maximum length.
 */
package com.cyvotia.app400500.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils {
    public static final String stackTraceToString(Throwable e, int maxLength) {
        String stackTrace = stackTraceToString(e);

        // Cutting at maxLength keeps the first characters of the trace, so the exception line
        // stays.
        if (stackTrace != null && stackTrace.length() > maxLength) {
            stackTrace = stackTrace.substring(0, maxLength);
        }

        return stackTrace;
    }

    public static final String stackTraceToString(Throwable e) {
        // The message is only a fallback, returned if flushing the writers throws.
        String stackTrace = e.getMessage();

        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result, true);
        e.printStackTrace(printWriter);

        try {
            printWriter.flush();
            result.flush();
            stackTrace = result.toString();
        } catch (IOException ex) {
            //do nothing
        }

        return stackTrace;
    }
}
