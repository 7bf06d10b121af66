package com.mirivex.groupchat.mvp.data.http;

import android.text.TextUtils;

import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.security.FeedSecurity;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives every request to the group server the request token (the "token" query parameter, when
 * the caller has not set one), asks for JSON, and names the signed-in user ("uid" header, from
 * the stored key_uid).
 */
public class HeaderInterceptor implements Interceptor {

    private final SharedPrefsHelper sharedPrefsHelper;

    public HeaderInterceptor(SharedPrefsHelper sharedPrefsHelper) {
        this.sharedPrefsHelper = sharedPrefsHelper;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url.queryParameter("token") == null) {
            url = url.newBuilder().addQueryParameter("token", FeedSecurity.getToken()).build();
        }
        Request.Builder builder = request.newBuilder().url(url).header("Accept", "application/json");
        String uid = sharedPrefsHelper == null ? null : sharedPrefsHelper.get("key_uid", (String) null);
        if (!TextUtils.isEmpty(uid)) {
            builder.header("uid", uid);
        }
        return chain.proceed(builder.build());
    }
}
