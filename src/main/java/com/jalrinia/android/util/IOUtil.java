/*
 * Stream copying plus whole-file read and write helpers that all use UTF-8 text.
 */
package com.jalrinia.android.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class IOUtil {

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; neither stream is flushed or closed here.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static String readFromFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeToFile(File file, String content) throws IOException {
        // Files.write creates the file or truncates an existing one before writing the UTF-8
        // bytes.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
