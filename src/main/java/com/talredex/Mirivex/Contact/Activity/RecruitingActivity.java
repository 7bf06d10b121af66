/*
 * Collects a recruiting lead and posts it. The screen starts from the ReferralData and API address
 * handed over by the login flow, and fetches the recruitment form feed for them when either is
 * missing. State and lead source are picked in ActivityReferralOptions, whose results fill the
 * index, label and short-code fields. submit checks the mandatory fields, builds the form with the
 * recruiter values stored in DataManager and posts it to apiUrl. Requests run on the io scheduler,
 * report back on the main thread and are disposed in onDestroy. The forward button logs out by
 * clearing the stored recruiter values.
 */
package com.talredex.Mirivex.Contact.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.DataManager;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Contact.Model.LeadResponse;
import com.talredex.Mirivex.Contact.Model.ReferralData;
import com.talredex.Mirivex.FeedDownloader.NetworkAdapter;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * The recruiting lead form: name, email, phone, state and lead source (both picked in
 * ActivityReferralOptions), posted to the recruiting API (action=addlead) with the recruiter's
 * uid, name and flight.
 */
public class RecruitingActivity extends BaseFrameActivity implements View.OnClickListener {

    /**
     * Request codes checked in onActivityResult; each is also sent to the picker in EXTRA_SUBJECT.
     */
    private static final int REQUEST_STATE = 1, REQUEST_LSC = 2;

    private EditText etFirstName, etLastName, etEmail, etPhone;
    private TextView tvState, tvLsc;
    /**
     * -1 means nothing has been picked yet. submit refuses to send while stateIndex is below 0,
     * but lscIndex is never checked.
     */
    private int stateIndex = -1, lscIndex = -1;
    /**
     * Short codes returned by the picker; while one is null, submit sends the label shown on
     * screen instead.
     */
    private String stateShort, lscShort;
    private ReferralData referralData;
    private String apiUrl;
    private int mid;
    /**
     * Holds the running requests so that onDestroy can dispose them.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_recruiting_layout);
        setActivityTitle("mLeads");
        // Module id for the form feed query; RECRUITING when the extra is absent.
        mid = getIntent().getIntExtra("ModuleID", ActivityPicker.RECRUITING);
        referralData = (ReferralData) getIntent().getSerializableExtra("key_referral_data");
        apiUrl = getIntent().getStringExtra("key_api_url");

        // The title bar's forward button is reused as Logout; see onForwardButtonPressed.
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText(R.string.logout);

        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvState = (TextView) findViewById(R.id.tv_select_state);
        tvLsc = (TextView) findViewById(R.id.tv_select_lsc);
        findViewById(R.id.layout_state).setOnClickListener(this);
        findViewById(R.id.layout_lsc).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        // Fetches only when either handed-over value is missing; the text fields can still be
        // filled while the fetch runs.
        if (referralData == null || TextUtils.isEmpty(apiUrl))
            retrieveData();
    }

    /**
     * Builds the recruitment form feed URL with m set to the module id and fetches it off the main
     * thread. On success it parses the reply into ReferralData and takes apiUrl from it; a failure
     * goes to onError.
     */
    private void retrieveData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("m", String.valueOf(mid)));
        progressBar.setVisibility(View.VISIBLE);
        compositeDisposable.add(NetworkAdapter.getNetworkApi()
                .pullRecruitingData(Utils.buildFeedUrl(context, R.string.recruitmentform, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    progressBar.setVisibility(View.GONE);
                    // Replaces any ReferralData that came in the intent.
                    referralData = new Gson().fromJson(res, ReferralData.class);
                    apiUrl = referralData.getApiUrl();
                }, this::onError));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_state || id == R.id.layout_lsc) {
            // Both pickers use one screen: state picks the request code and the preselected index.
            // For example, a tap on the lead source row after lead source 3 was chosen sends
            // subject 2 and referrer 3.
            boolean state = id == R.id.layout_state;
            Intent intent = new Intent(this, ActivityReferralOptions.class);
            intent.putExtra("key_referral", true);
            intent.putExtra(Intent.EXTRA_STREAM, referralData);
            intent.putExtra("apiUrl", apiUrl);
            intent.putExtra(Intent.EXTRA_SUBJECT, state ? REQUEST_STATE : REQUEST_LSC);
            // The current pick, or -1 when there is none, so the picker can show it.
            intent.putExtra(Intent.EXTRA_REFERRER, state ? stateIndex : lscIndex);
            startActivityForResult(intent, state ? REQUEST_STATE : REQUEST_LSC);
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the previous pick unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == REQUEST_STATE) {
            stateIndex = data.getIntExtra(Intent.EXTRA_REFERRER, -1);
            tvState.setText(data.getStringExtra(Intent.EXTRA_TEXT));
            // The picker returns the index in EXTRA_REFERRER, the label in EXTRA_TEXT and the
            // short code under stateShort or referralShort.
            stateShort = data.getStringExtra("stateShort");
        } else if (requestCode == REQUEST_LSC) {
            lscIndex = data.getIntExtra(Intent.EXTRA_REFERRER, -1);
            tvLsc.setText(data.getStringExtra(Intent.EXTRA_TEXT));
            lscShort = data.getStringExtra("referralShort");
        }
    }

    /**
     * First name, last name, email and a picked state are required; phone and lead source may be
     * empty. Whitespace-only text passes this check, but the values sent are trimmed.
     */
    private void submit() {
        if (TextUtils.isEmpty(etFirstName.getText().toString()) || TextUtils.isEmpty(etLastName.getText().toString())
                || TextUtils.isEmpty(etEmail.getText().toString()) || stateIndex < 0) {
            Toast.makeText(context, "Please fill mandatory fields.", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("action", "addlead");
        // Recruiter values saved during login; each is sent as an empty string when it was never
        // stored.
        form.put("uid", DataManager.getInstance().getString("key_recruiting_uid", ""));
        form.put("recruiter", DataManager.getInstance().getString("key_recruiting_name", ""));
        form.put("flight", DataManager.getInstance().getString("key_recruiting_flight", ""));
        form.put("firstname", etFirstName.getText().toString().trim());
        form.put("lastname", etLastName.getText().toString().trim());
        form.put("email", etEmail.getText().toString().trim());
        form.put("phone", etPhone.getText().toString().trim());
        // Uses the short code when the picker returned one, otherwise the label currently shown.
        form.put("state", stateShort != null ? stateShort : tvState.getText().toString());
        form.put("leadsourcecode", lscShort != null ? lscShort : tvLsc.getText().toString());

        progressBar.setVisibility(View.VISIBLE);
        compositeDisposable.add(NetworkAdapter.getNetworkApi().submitRecruitingForm(apiUrl, form)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    progressBar.setVisibility(View.GONE);
                    LeadResponse reply = new Gson().fromJson(res, LeadResponse.class);
                    // Counts as success only when the reply parses and its error_code is 0; any
                    // other reply keeps the typed values so the user can resend.
                    if (reply != null && reply.getError_code() == 0) {
                        Toast.makeText(context, "Lead submitted.", Toast.LENGTH_SHORT).show();
                        // Only the text fields are cleared; the state and lead source picks stay
                        // for the next lead.
                        etFirstName.setText("");
                        etLastName.setText("");
                        etEmail.setText("");
                        etPhone.setText("");
                    } else {
                        Toast.makeText(context, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }, this::onError));
    }

    /**
     * The shared failure path for both requests: logs the message, hides the progress bar and
     * shows a general error toast.
     */
    private void onError(Throwable e) {
        Timber.e(e.getMessage());
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
    }

    /**
     * Logout: blanks the three stored recruiter values, then returns to the login screen with
     * CLEAR_TOP so activities above it are removed, and closes this screen.
     */
    @Override
    protected void onForwardButtonPressed(View v) {
        DataManager.getInstance().setString("key_recruiting_uid", "");
        DataManager.getInstance().setString("key_recruiting_name", "");
        DataManager.getInstance().setString("key_recruiting_flight", "");
        Intent intent = new Intent(this, RecruitingLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending requests stops their callbacks from touching this screen's views
        // after it is destroyed.
        compositeDisposable.clear();
    }
}
