/*
 * Signs a recruiter in against the recruiting API. login checks both fields, then fetches the
 * recruitment form feed only on the first attempt to learn the API address and keeps it in
 * referralData, so later attempts go straight to signIn. A reply with error_code 0 and a data.uid
 * stores the uid under key_recruiting_uid and opens RecruitingFlightActivity with the module ids,
 * the ReferralData and the API address. Any other reply shows the server's message. Both requests
 * run on the io scheduler, report back on the main thread and are disposed in onDestroy.
 */
package com.talredex.Mirivex.Contact.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirivex.groupchat.mvp.DataManager;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Contact.Model.ReferralData;
import com.talredex.Mirivex.FeedDownloader.NetworkAdapter;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Recruiter sign-in: reads the recruitment form feed for the recruiting API's address, signs in
 * there (action=login) and keeps the returned uid in key_recruiting_uid, then goes on to the
 * flight selection.
 */
public class RecruitingLoginActivity extends BaseFrameActivity {

    private EditText etUsername, etPassword;
    private int mid;
    private int smid;
    /**
     * Null until the first feed fetch succeeds; after that, every later attempt reuses it.
     */
    private ReferralData referralData;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_recruiting_login_layout);
        setActivityTitle("mLeads");
        mid = getIntent().getIntExtra("ModuleID", ActivityPicker.RECRUITING);
        smid = getIntent().getIntExtra("SubModuleID", 0);

        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(v -> login());
    }

    private void login() {
        // Both fields are required; TextUtils.isEmpty only checks the length, so whitespace counts
        // as filled.
        if (TextUtils.isEmpty(etUsername.getText().toString()) || TextUtils.isEmpty(etPassword.getText().toString())) {
            Toast.makeText(context, "Please fill mandatory fields.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown here and hidden by signIn's callback or by onError; a successful feed step alone
        // leaves it visible.
        progressBar.setVisibility(View.VISIBLE);
        if (referralData == null) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("m", String.valueOf(mid)));
            compositeDisposable.add(NetworkAdapter.getNetworkApi()
                    .pullRecruitingData(Utils.buildFeedUrl(context, R.string.recruitmentform, params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> {
                        // Kept for later attempts and passed on to the flight screen.
                        referralData = new Gson().fromJson(res, ReferralData.class);
                        signIn();
                    }, this::onError));
        } else {
            signIn();
        }
    }

    private void signIn() {
        // The credentials go into the URL built from the API address plus "?": the username is
        // trimmed, the password is sent as typed.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "login"));
        params.add(new BasicNameValuePair("username", etUsername.getText().toString().trim()));
        params.add(new BasicNameValuePair("password", etPassword.getText().toString()));
        compositeDisposable.add(NetworkAdapter.getNetworkApi()
                .pullRecruitingData(Utils.buildFeedUrl(referralData.getApiUrl() + "?", params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    progressBar.setVisibility(View.GONE);
                    // Expects the reply to be a JSON object.
                    JsonObject reply = JsonParser.parseString(res).getAsJsonObject();
                    // All four checks must hold: error_code is present and 0, data is present, and
                    // data has a uid. A reply with error_code 1 and a msg shows that msg instead.
                    if (reply.has("error_code") && reply.get("error_code").getAsInt() == 0 && reply.has("data")
                            && reply.getAsJsonObject("data").has("uid")) {
                        DataManager.getInstance().setString("key_recruiting_uid",
                                reply.getAsJsonObject("data").get("uid").getAsString());
                        Intent intent = new Intent(this, RecruitingFlightActivity.class);
                        intent.putExtra("ModuleID", mid);
                        intent.putExtra("SubModuleID", smid);
                        intent.putExtra("key_referral_data", referralData);
                        intent.putExtra("key_api_url", referralData.getApiUrl());
                        startActivity(intent);
                        // Finishing here means back from the flight screen does not return to the
                        // login form.
                        finish();
                    } else {
                        // Shows the server's msg when there is one, otherwise "Login failed"; the
                        // typed values stay so the user can try again.
                        Toast.makeText(context, reply.has("msg") ? reply.get("msg").getAsString() : "Login failed",
                                Toast.LENGTH_SHORT).show();
                    }
                }, this::onError));
    }

    /**
     * Shared failure path for the feed fetch and the sign-in: logs the message, hides the progress
     * bar and shows a general error toast.
     */
    private void onError(Throwable e) {
        Timber.e(e.getMessage());
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing pending requests stops their callbacks from running against a destroyed
        // screen.
        compositeDisposable.clear();
    }
}
