/*
 * Keeps a private nu_cache folder under the app cache directory. Construction deletes the files
 * left directly in it, so nothing survives a restart. getFileForKey names each file by the key's
 * hashCode in decimal.
 */
package com.jalrinia.android.tracker;

import android.content.Context;

import java.io.File;

/**
 * Application config information cache holder
 */
public final class AppCache {

    public File cacheDir;

    public AppCache(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "nu_cache");
        if (cacheDir.exists()) {
            clearFiles();
        } else {
            this.cacheDir.mkdirs();
        }
    }

    /**
     * Two keys with equal hashCode map to the same file.
     */
    public final File getFileForKey(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public final boolean containsFile(File file) {
        return new File(cacheDir, file.getName()).exists();
    }

    private void clearFiles() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
