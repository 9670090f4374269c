package com.cyvotia.app400500.util;

/**
 * String checks.
 */
public final class StringUtils {

    /**
     * True for null, empty or whitespace only.
     */
    public static final boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * As isEmpty, and also true for the text "null", which org.json gives for a JSON null.
     */
    public static final boolean isNull(String str) {
        // isEmpty returning false guarantees str is not null here. The match is case-sensitive,
        // and " null " counts.
        return isEmpty(str) || "null".equals(str.trim());
    }
}
