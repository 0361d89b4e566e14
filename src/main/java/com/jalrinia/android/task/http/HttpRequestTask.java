package com.jalrinia.android.task.http;

import com.jalrinia.android.task.AbstractTask;
import com.jalrinia.android.task.TaskResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one HttpURLConnection request as a task. Subclasses supply the URL, extra configuration and
 * body parsing.
 */
abstract public class HttpRequestTask<T> extends AbstractTask {
    private static Logger log = LoggerFactory.getLogger(HttpRequestTask.class);
    private boolean usePost;
    private Map<String, String> headers;

    /**
     * Execute (open) a connection, read the HTTP / HTTPS response and parse the obtained data.
     */
    public final HttpResult<T> execute() {
        URL url;
        HttpURLConnection connection = null;
        HttpResult<T> result = new HttpResult<>();
        try {
            String urlSpec = getUrl();
            url = new URL(urlSpec);
            if ("https".equalsIgnoreCase(url.getProtocol())) {
                // This replaces the default factory for every HttpsURLConnection in the process,
                // not only this request.
                HttpsURLConnection.setDefaultSSLSocketFactory(createSslContext().getSocketFactory());
            }
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 15000 ms, or 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Headers go on first, then configure(); whatever connection configure() returns is
            // used from here on, and it must not connect yet.
            connection = configure(applyHeaders(connection));
            if (usePost) {
                // The method must be set before the connection opens. getOutputStream() throws
                // unless configure() enabled doOutput.
                connection.setRequestMethod("POST");
                connection.getOutputStream(); // Needed to make connection (for POST).
            }

            int code = connection.getResponseCode();
            // Only 2xx counts as success; for example 204 is success and 301 or 404 are not.
            boolean successful = code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE;
            // getErrorStream() can be null when the server sent no body, so parse() must accept
            // null.
            T body = parse(successful ? connection.getInputStream() : connection.getErrorStream());

            result.statusCode = code;
            result.success = successful;
            result.body = body;

            log.debug("NUTracker: " + urlSpec + " --- "+"> [ httpCode:"+code+" , httpBody :"+result.body);
        } catch (Exception e) {
            log.warn("HTTP Request Exception: ", e);
            // On any exception statusCode stays 0 and success is false; nothing is thrown to the
            // caller.
            result.success = false;
        }
        return result;
    }

    /**
     * Creates a TLS context that uses the platform's default trust managers.
     */
    private static SSLContext createSslContext() {
        // Returns null if the context can't be set up; execute() then fails at getSocketFactory()
        // and reports success as false.
        SSLContext sslContext = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
        return sslContext;
    }

    /**
     * Applies headers, if there are defined.
     */
    private HttpURLConnection applyHeaders(HttpURLConnection connection) {
        // A null or empty map leaves the connection untouched; a repeated key replaces the earlier
        // value.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return connection;
    }

    /**
     * Must configure the connection before establishing.
     *
     * @param connection to apply configuration to
     */
    protected abstract HttpURLConnection configure(HttpURLConnection connection);

    /**
     * Must parse the HTTP response.
     *
     * @param inputStream to get output data
     */
    protected abstract T parse(InputStream inputStream);

    /**
     * Get URL for establishing the connection.
     *
     * @return request URL
     */
    protected abstract String getUrl();

    @Override
    public final TaskResult compute() {
        return execute();
    }
}
