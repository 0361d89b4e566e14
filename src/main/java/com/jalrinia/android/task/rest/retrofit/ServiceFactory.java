/*
 * Builds and caches Retrofit service proxies for the tracker and AI back ends. create() sets up
 * one shared Retrofit builder and one OkHttpClient on first use, then returns a single cached
 * proxy per service. retrofitFor() hands out the same cached Retrofit instances, so error bodies
 * are converted with matching converters. All state is static and changes only under the class
 * lock that both public methods take.
 */
package com.jalrinia.android.task.rest.retrofit;

import android.os.Build;

import com.jalrinia.android.task.Tls12SocketFactory;
import com.jalrinia.android.tracker.core.rest.service.NUAIService;
import com.jalrinia.android.tracker.core.rest.service.NUTrackerService;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ServiceFactory {
    private static Retrofit.Builder builder;
    private static OkHttpClient client;

    private static Retrofit trackerRetrofit;
    private static Retrofit aiRetrofit;

    private static NUTrackerService trackerService;
    private static NUAIService aiService;

    public static String trackerBaseUrl;
    public static String aiBaseUrl;

    /**
     * The client keeps this instance, so assigning a new interceptor to the field after the first
     * create() has no effect; the level starts at NONE.
     */
    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);

    public static synchronized <S> S create(Class<S> serviceClass) {
        if (builder == null) {
            // Retrofit asks converter factories in order: scalars handle String and primitive
            // bodies, and every other type falls to Gson.
            builder = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    ;
            builder.client(buildClient());
        }
        // Any class other than NUTrackerService gets the NUAIService proxy, cast unchecked to S.
        if (serviceClass == NUTrackerService.class) {
            if (trackerService == null) trackerService = getTrackerRetrofit().create(NUTrackerService.class);
            return (S) trackerService;
        } else {
            if (aiService == null) aiService = getAiRetrofit().create(NUAIService.class);
            return (S) aiService;
        }
    }

    private static OkHttpClient buildClient() {
        if (client == null) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // The default factory must yield exactly one X509 trust manager, which OkHttp
                // needs alongside a custom socket factory.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                // KITKAT is API level 19, so the wrapper is used up to and including Android 4.4;
                // newer versions keep OkHttp's default socket factory.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { // Force TLS 1.2 on Android 4.4 and lower.
                    clientBuilder.sslSocketFactory(new Tls12SocketFactory(), trustManager);
                }
                if (!clientBuilder.interceptors().contains(loggingInterceptor)) {
                    clientBuilder.addInterceptor(loggingInterceptor);
                }
                // Connect, read and write each allow up to five minutes before the call fails with
                // an IOException, which RetrofitTask turns into an ApiError.
                clientBuilder.connectTimeout(5, TimeUnit.MINUTES);
                clientBuilder.readTimeout(5, TimeUnit.MINUTES);
                clientBuilder.writeTimeout(5, TimeUnit.MINUTES);
                client = clientBuilder.build();
            } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
                // Checked setup failures come out as an unchecked RuntimeException from create().
                throw new RuntimeException(e);
            }
        }
        return client;
    }

    private static Retrofit getTrackerRetrofit() {
        if (trackerRetrofit == null) {
            // baseUrl() changes the shared builder, so callers hold the class lock; each Retrofit is
            // cached after first use. Both base URLs must be set before then, and later changes
            // are ignored.
            trackerRetrofit = builder.baseUrl(trackerBaseUrl)
                    .build();
        }
        return trackerRetrofit;
    }

    private static Retrofit getAiRetrofit() {
        if (aiRetrofit == null) {
            aiRetrofit = builder.baseUrl(aiBaseUrl)
                    .build();
        }
        return aiRetrofit;
    }

    /**
     * Relies on create() having run first; before that the builder is null and building a Retrofit
     * throws NullPointerException.
     */
    public static synchronized Retrofit retrofitFor(Class<?> serviceClass) {
        if (serviceClass == NUTrackerService.class) return getTrackerRetrofit();
        else return getAiRetrofit();
    }
}
