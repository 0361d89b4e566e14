/*
 * Wraps one shared Gson instance for turning JSON into objects and back.
 */
package com.jalrinia.android.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class GsonUtils {
    private static final Gson gson = new Gson();

    /**
     * The Type parameter lets callers ask for generic targets such as typed lists.
     */
    public static <T> T deserializeJSONObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String serializeJSONObject(Object object) {
        return gson.toJson(object);
    }
}
