/*
 * Loads a properties file from the app's assets, returning null when the asset is absent and
 * closing the stream once loading ends.
 */
package com.jalrinia.android.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AssetsPropertyReader {

    /**
     * Returns null when the asset does not exist.
     */
    public static Properties readProperties(Context context, String fileName) throws IOException {
        InputStream stream;
        try {
            stream = context.getAssets().open(fileName);
        } catch (FileNotFoundException e) {
            // Only a missing file maps to null; other open failures still propagate as
            // IOException.
            return null;
        }
        try {
            Properties properties = new Properties();
            properties.load(stream);
            return properties;
        } finally {
            // Runs whether or not load throws, so the asset stream is closed in both cases.
            stream.close();
        }
    }
}
