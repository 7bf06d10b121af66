/*
 * Makes one or two downloads before it shows a screen that asks for a name and a flight. When the
 * intent lacks the API URL or the referral data, retrieveData first fetches both, and only its
 * completion calls getFlight. Otherwise getFlight runs at once. getFlight fetches the flight list
 * for the stored recruiting uid, and its completion calls bindView, which sets the layout and
 * wires clicks. Next saves the name and flight in DataManager and forwards mid, smid, referralData
 * and apiUrl to RecruitingActivity.
 */
package com.talredex.Mirivex.Contact.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.DataManager;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Contact.Model.EventsResponse;
import com.talredex.Mirivex.Contact.Model.ReferralData;
import com.talredex.Mirivex.FeedDownloader.NetworkAdapter;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Populates Recruiting Flight screen to take information from the user
 */
public class RecruitingFlightActivity extends BaseFrameActivity {
    /**
     * These views stay null until bindView runs, which happens only after the flight list download
     * completes.
     */
    private EditText etName;
    private TextView tvNext, tvSelectFlight;
    private LinearLayout layoutFlight;
    private int mid;
    private int smid;
    /**
     * Filled from the flight list JSON and handed to the flight chooser screen.
     */
    private EventsResponse eventsResponse;
    /**
     * Request code matched in onActivityResult to recognise the flight chooser's reply.
     */
    private final int REQUEST_FLIGHT = 101;
    /**
     * Null until the chooser returns; Next refuses to continue while it is empty.
     */
    private String flight;
    private ReferralData referralData;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ItemClickListener clickListener = new ItemClickListener();
    private String apiUrl;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("mLeads");

        Intent intent = getIntent();
        mid = intent.getIntExtra("ModuleID", ActivityPicker.RECRUITING);
        smid = intent.getIntExtra("SubModuleID", 0);

        referralData = (ReferralData) intent.getSerializableExtra("key_referral_data");
        apiUrl = intent.getStringExtra("key_api_url");
        // A missing URL or missing referral data triggers the full download; otherwise the passed
        // values are reused and only the flight list is fetched.
        if (TextUtils.isEmpty(apiUrl) || referralData == null) {
            retrieveData();
        } else {
            getFlight();
        }
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        logout();
    }

    /**
     * On success the JSON body becomes referralData, and its API URL replaces apiUrl. In RxJava
     * the completion action runs only when no error occurred. After an error the chain stops at
     * the toast, getFlight is never called and the layout is never set.
     */
    protected void retrieveData() {
        List<NameValuePair> paramsList = new ArrayList<>();
        paramsList.add(new BasicNameValuePair("m", String.valueOf(mid)));

        String url = Utils.buildFeedUrl(context, R.string.recruitmentform, paramsList);

        progressBar.setVisibility(View.VISIBLE);

        compositeDisposable.add(NetworkAdapter.getNetworkApi().pullRecruitingData(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String res) throws Exception {
                                   Timber.d(res.toString());

                                   Gson gson = new Gson();
                                   referralData = gson.fromJson(res, ReferralData.class);
                                   apiUrl = referralData.getApiUrl();
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   Toast.makeText(context, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                                   Timber.e(e.getMessage());
                                   progressBar.setVisibility(View.GONE);
                               }
                           }, new Action() {
                               @Override
                               public void run() {
                                   progressBar.setVisibility(View.GONE);
                                   getFlight();
                               }
                           }
                ));
    }

    protected void getFlight() {
        // Reads the uid saved under key_recruiting_uid; logout empties it, so a request after
        // logout carries an empty uid.
        String uid = DataManager.getInstance().getString("key_recruiting_uid");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "flightlist"));
        params.add(new BasicNameValuePair("uid", uid));

        // The flight list request goes to the downloaded or passed apiUrl, with action=flightlist
        // and the uid appended after "?".
        String url = Utils.buildFeedUrl(apiUrl + "?", params);

        progressBar.setVisibility(View.VISIBLE);

        compositeDisposable.add(NetworkAdapter.getNetworkApi().pullRecruitingData(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String res) throws Exception {
                                   Timber.d(res);

                                   Gson gson = new Gson();
                                   eventsResponse = gson.fromJson(res, EventsResponse.class);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   Toast.makeText(context, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                                   Timber.e(e.getMessage());
                                   progressBar.setVisibility(View.GONE);
                               }
                           }, new Action() {
                               @Override
                               public void run() {
                                   progressBar.setVisibility(View.GONE);
                                   // The content layout is set only here, so until the flight list
                                   // arrives the screen shows just the progress bar.
                                   bindView();
                               }
                           }
                ));
    }

    private void bindView() {
        setContentPane(R.layout.activity_recruiting_flight_layout);
        // The forward button reads "logout", and onForwardButtonPressed routes its tap to logout.
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText(R.string.logout);

        etName = (EditText) findViewById(R.id.et_name);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvSelectFlight = (TextView) findViewById(R.id.tv_select_flight);
        layoutFlight = (LinearLayout) findViewById(R.id.layout_flight);

        tvNext.setOnClickListener(clickListener);
        layoutFlight.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser leaves flight and its label as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_FLIGHT) {
            // The chooser returns the flight name as a string under EXTRA_REFERRER, the same key
            // used to send -1 on the way out.
            flight = data.getStringExtra(Intent.EXTRA_REFERRER);
            tvSelectFlight.setText(flight);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }

    /**
     * Clears the stored uid, name and flight. It then returns to RecruitingLoginActivity with
     * CLEAR_TOP, which removes any activities above it in the task, and finishes this screen.
     */
    private void logout() {
        DataManager.getInstance().setString("key_recruiting_uid", "");
        DataManager.getInstance().setString("key_recruiting_name", "");
        DataManager.getInstance().setString("key_recruiting_flight", "");
        Intent intent = new Intent(this, RecruitingLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_flight) {
                Intent intent = new Intent(context, ActivityReferralOptions.class);
                intent.putExtra("key_referral", false);
                intent.putExtra(Intent.EXTRA_STREAM, eventsResponse);
                intent.putExtra(Intent.EXTRA_REFERRER, -1);
                intent.putExtra("Title", "Flights");
                startActivityForResult(intent, REQUEST_FLIGHT);
            } else if (id == R.id.tv_next) {
                // The name is not trimmed, so a name of only spaces passes this check.
                if (TextUtils.isEmpty(etName.getText().toString()) || TextUtils.isEmpty(flight)) {
                    Toast.makeText(context, "Please fill mandatory fields.", Toast.LENGTH_SHORT).show();
                    return;
                }

                DataManager.getInstance().setString("key_recruiting_name", etName.getText().toString());
                DataManager.getInstance().setString("key_recruiting_flight", flight);

                Intent intent = new Intent(RecruitingFlightActivity.this, RecruitingActivity.class);
                intent.putExtra("ModuleID", mid);
                intent.putExtra("SubModuleID", smid);
                intent.putExtra("key_referral_data", referralData);
                intent.putExtra("key_api_url", apiUrl);
                startActivity(intent);
                // Finishing here means Back from RecruitingActivity skips this screen.
                finish();
            }
        }
    }
}
