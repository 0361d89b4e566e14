/*
 * Downloads a URL and writes the response body to a given file through the HttpRequestTask hooks:
 * configure sets the connection options, getUrl supplies the address, and parse streams the body
 * to disk. The task reports IMAGE_DOWNLOAD as its type.
 */
package com.jalrinia.android.tracker.core.download;

import com.jalrinia.android.task.http.HttpRequestTask;
import com.jalrinia.android.exception.NUUncheckedException;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class FileDownloadTask extends HttpRequestTask {

    private String url;
    private File file;

    public FileDownloadTask(File file, String url) {
        this.url = url;
        this.file = file;
    }

    @Override
    protected final HttpURLConnection configure(HttpURLConnection connection) {
        // 300000 ms is five minutes for connecting and again for reading.
        connection.setConnectTimeout(300000);
        connection.setReadTimeout(300000);
        // HttpURLConnection still does not follow a redirect that changes protocol, such as http
        // to https.
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    @Override
    protected final Object parse(InputStream stream) {
        // The file stream is closed however the copy ends; I/O failures are rethrown unchecked
        // with the cause kept.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            IOUtil.copyStream(stream, outputStream);
        } catch (IOException e) {
            throw new NUUncheckedException(e.getMessage(), e);
        }
        // The result is the written file, so parse returns null.
        return null;
    }

    @Override
    protected final String getUrl() {
        return url;
    }

    @Override
    public final TaskType getTaskType() {
        return TaskType.IMAGE_DOWNLOAD;
    }
}
