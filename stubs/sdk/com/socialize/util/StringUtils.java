// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: string helpers.
package com.socialize.util;

public class StringUtils {

    /**
     * True for null, the empty string or a string of only white space.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
