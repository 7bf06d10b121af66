/*
 * OkHttp interceptor that fails a request before it is sent when NetworkUtil reports no
 * connection, and otherwise passes it on.
 */
package com.mirivex.groupchat.mvp.data.http;

import android.content.Context;

import com.mirivex.groupchat.mvp.data.http.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class ConnectivityInterceptor implements Interceptor {

    private final Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        // Throws an IOException subtype, so the failure reaches callers through OkHttp's normal
        // error path.
        if (!NetworkUtil.isConnected(context)) {
            throw new ConnectivityException();
        }
        // The builder adds nothing, so the request goes on as an equal copy of the original.
        Request.Builder builder = chain.request().newBuilder();
        return chain.proceed(builder.build());
    }
}
