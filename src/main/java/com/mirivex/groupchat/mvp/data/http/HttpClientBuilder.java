/*
 * Collects client settings through chained setters and turns them into an OkHttpClient in build().
 * The settings are one time-out for connect, read and write, an optional disk cache, two
 * application interceptors, one network interceptor and optional connection logging. A builder
 * given only a Context yields a client with 10-second time-outs and no cache or interceptors.
 * build() reads the current settings each time it is called.
 */
package com.mirivex.groupchat.mvp.data.http;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import timber.log.Timber;

/**
 * Builds the app's OkHttp client. Every interceptor may be null, and is then left out.
 */
public class HttpClientBuilder {

    private final Context context;
    /**
     * This single value becomes the connect, read and write time-out alike.
     */
    private int timeoutSeconds = 10;
    private String cacheName;
    private int cacheSizeMb;
    private Interceptor networkInterceptor;
    private Interceptor loggingInterceptor;
    private Interceptor headerInterceptor;
    private boolean socketLog;

    public HttpClientBuilder(Context context) {
        this.context = context;
    }

    /**
     * Connect, read and write time-outs, in seconds.
     */
    public HttpClientBuilder setTimeouts(int seconds) {
        this.timeoutSeconds = seconds;
        return this;
    }

    /**
     * A response cache in the app's cache folder under name, of sizeMb megabytes.
     */
    public HttpClientBuilder setCache(String name, int sizeMb) {
        this.cacheName = name;
        this.cacheSizeMb = sizeMb;
        return this;
    }

    public HttpClientBuilder setNetworkInterceptor(Interceptor interceptor) {
        this.networkInterceptor = interceptor;
        return this;
    }

    public HttpClientBuilder setLoggingInterceptor(Interceptor interceptor) {
        this.loggingInterceptor = interceptor;
        return this;
    }

    /**
     * Runs on every request as it goes on the wire, after the application interceptors.
     */
    public HttpClientBuilder setWireFormatHeaderInterceptor(Interceptor interceptor) {
        this.headerInterceptor = interceptor;
        return this;
    }

    /**
     * Logs each connection (address, protocol, failure) through Timber.
     */
    public HttpClientBuilder enableSocketLog(boolean enable) {
        this.socketLog = enable;
        return this;
    }

    public OkHttpClient build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        // The cache is added only when both a name and a Context exist. For example,
        // setCache("http", 10) gives a folder named http under getCacheDir() with 10 * 1024 * 1024
        // = 10485760 bytes. The 1024L literals make the product a long, so sizes of 2048 MB or
        // more do not overflow int.
        if (cacheName != null && context != null) {
            builder.cache(new Cache(new File(context.getCacheDir(), cacheName), cacheSizeMb * 1024L * 1024L));
        }
        // The interceptor from setNetworkInterceptor is added as an application interceptor, not a
        // network one, and ahead of logging. Because application interceptors run in the order
        // added, logging sees the request after it.
        if (networkInterceptor != null) {
            builder.addInterceptor(networkInterceptor);
        }
        if (loggingInterceptor != null) {
            builder.addInterceptor(loggingInterceptor);
        }
        // As a network interceptor it runs on every network hop, including redirects and retries,
        // and does not run for responses served from the cache.
        if (headerInterceptor != null) {
            builder.addNetworkInterceptor(headerInterceptor);
        }
        if (socketLog) {
            // OkHttp holds one EventListener per client; only the three connection callbacks are
            // overridden here, and the rest keep the empty defaults.
            builder.eventListener(new EventListener() {
                @Override
                public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
                    Timber.d("socket connect %s", address);
                }

                @Override
                public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
                    Timber.d("socket connected %s %s", address, protocol);
                }

                @Override
                public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol,
                                          IOException e) {
                    Timber.d("socket connect failed %s: %s", address, e.getMessage());
                }
            });
        }
        return builder.build();
    }
}
