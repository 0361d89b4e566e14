/*
 * String helpers for emptiness checks, joining with a separator and UTF-8 URL encoding.
 */
package com.jalrinia.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class StringUtil {

    /**
     * Null and the empty string both count as empty; whitespace does not.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Puts the separator only between elements, so ["a","b"] with "," gives "a,b"; an empty list
     * gives "" and a null element appends "null".
     */
    public static String join(List<String> values, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) builder.append(separator);
            builder.append(values.get(i));
        }
        return builder.toString();
    }

    /**
     * UTF-8 URL encoding; null stays null.
     */
    public static String toURLEncodedString(String value) {
        if (value == null) return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The JVM always supports UTF-8, so this wrapping is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
