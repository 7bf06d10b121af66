package com.talredex.Mirivex.FeedDownloader;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkAdapter {

    // Accepts the session if its certificate matches the requested host
    private static class BadSSLHostnameVerifier implements HostnameVerifier {

        public boolean verify(String hostname, SSLSession session) {
            HostnameVerifier defaultVerifier = HttpsURLConnection
                    .getDefaultHostnameVerifier();
            return defaultVerifier.verify(hostname, session);
        }

    }

    public static OkHttpClient getUnsafeOkHttpClient(Context context, final int maxAge) {
        try {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.hostnameVerifier(new BadSSLHostnameVerifier());
            // The timeouts apply per connect and per read, so a slow feed can take up to 100 s at
            // each stage before failing.
            builder.connectTimeout(100, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS);
            // A response cache is only attached when maxAge is positive. With zero or a negative
            // value, responses are not cached at all.
            if(maxAge > 0) {
                // 60*60*24*28 = 2,419,200 seconds, which is 28 days.
                final int MAX_STALE = 60 * 60 * 24 * 28;
                File httpCacheDirectory = new File(context.getCacheDir(), "responses");
                // Rewrites the cache headers of responses before they are cached
                builder.cache(getSharedCache(httpCacheDirectory))
                        .addNetworkInterceptor(new Interceptor() {
                            @Override public Response intercept(Chain chain) throws IOException {
                                Response response = chain.proceed(chain.request());
                                int connectionStatus = Utils.getConnectionStatus(ApplicationController.getContext());
                                // When there is no connection, responses are stored as usable
                                // from cache up to 28 days stale. Otherwise they stay fresh for
                                // maxAge seconds, for example 300 s when built through
                                // getNetworkApi().
                                return connectionStatus != Utils.CONNECTION_NONE ?
                                        response.newBuilder()
                                                .header("Cache-Control", "public, max-age=" + maxAge)
                                                .build()
                                        :
                                        response.newBuilder()
                                                .header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE)
                                                .build();
                            }
                        });
            }
            return builder.build();
        } catch (Exception e) {
            // Any builder failure is rethrown unchecked, so callers need no checked-exception
            // handling.
            throw new RuntimeException(e);
        }
    }

    private static Cache sharedCache;

    private static synchronized Cache getSharedCache(File directory) {
        if (sharedCache == null || !sharedCache.directory().equals(directory)) {
            sharedCache = new Cache(directory, 10 * 1024 * 1024);
        }
        return sharedCache;
    }

    /**
     * The default freshness is 300 seconds, which is five minutes.
     */
    public static NetworkApi getNetworkApi() { return getNetworkApi(300); }

    static NetworkApi getNetworkApi(int cacheMaxAge) {
        // Locking on the class makes the clearCache check, the delete and the flag reset happen
        // one thread at a time. Two callers cannot both clear the cache.
        synchronized (NetworkAdapter.class) {
            Context context = ApplicationController.getContext();
            // The base URL ends in "/" because Retrofit rejects base URLs that lack a trailing
            // slash.
            String baseUrl = context.getString(R.string.baseFeedUrl) + context.getString(R.string.feed_Version)
                    + "/";
            //Clear the response cache when requested
            try {
                if(ApplicationController.clearCache) {
                    // A throwaway client over the shared cache is used only to wipe the stored
                    // responses before the real client is built. The flag is reset only if the
                    // eviction succeeds, so after an IOException the next call tries again.
                    getUnsafeOkHttpClient(context, cacheMaxAge).cache().evictAll();
                    ApplicationController.clearCache = false;
                }
            } catch( IOException e) {
                e.printStackTrace();
            }
            OkHttpClient client = getUnsafeOkHttpClient(context, cacheMaxAge);
            // The scalars converter returns bodies as raw Strings, and the RxJava2 adapter wraps
            // each call in an Observable.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(client)
                    .build();
            return retrofit.create(NetworkApi.class);
        }
    }
}
