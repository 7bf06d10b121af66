package com.mirivex.groupchat.api;

import com.mirivex.groupchat.mvp.data.FeedResult;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Interface to activate a user without a smartphone by a one-time code sent by e-mail
 */
public interface UsersApi {

    @GET("group_member_otp_validate.php")
    Observable<FeedResult> validateOTP(@QueryMap Map<String, String> parameters);

    @GET("group_member_otp_email.php")
    Observable<FeedResult> generateOTPEmail(@QueryMap Map<String, String> parameters);
}
