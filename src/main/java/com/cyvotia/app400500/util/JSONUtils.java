package com.cyvotia.app400500.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON utils
 */
public final class JSONUtils {
    /**
     * Read JSON object from input stream
     *
     * @param is
     * @return JSONObject
     */
    public static final JSONObject read(InputStream is) throws Exception {
        String jsonStr = IOUtils.read(is, "UTF-8");
        return new JSONObject(jsonStr);
    }

    /**
     * Save JSON object into output stream
     *
     * @param obj
     * @param os
     * @throws Exception
     */
    public static final void write(JSONObject obj, OutputStream os) throws Exception {
        String jsonStr = obj.toString();
        // getBytes uses the platform default charset, while read decodes as UTF-8.
        os.write(jsonStr.getBytes());
        os.flush();
    }

    /**
     * Get string value obviously handling NULL and absent properties
     *
     * @param obj  parent JSON object
     * @param name property name
     * @return property value
     */
    public static String getStringValue(JSONObject obj, String name) throws JSONException {
        // Absent and JSON null both map to an empty string.
        if (!obj.has(name) || obj.isNull(name)) {
            return "";
        }

        return obj.getString(name);
    }

    /**
     * Absent or null properties are treated as false.
     */
    public static boolean getBooleanValue(JSONObject obj, String name) throws JSONException {
        if (!obj.has(name) || obj.isNull(name)) {
            return false;
        }

        return obj.getBoolean(name);
    }

    /**
     * Returns Java null for both absent and JSON-null properties.
     */
    public static Object getValue(JSONObject obj, String name) throws JSONException {
        if (!obj.has(name) || obj.isNull(name)) {
            return null;
        }

        return obj.get(name);
    }
}
