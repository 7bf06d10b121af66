/*
 * Hosts the LinkedIn landing screen. On each resume it loads the social feed for the calling
 * module, either through a DownloadOrRetreiveTask or from data the parser already holds. It then
 * publishes the parsed LinkedinItem to SocialRequests and adds a UIFragment. Back navigation first
 * walks the history of the WebViewFragment in content_frament before leaving the activity, and the
 * forward button logs out of LinkedIn after the base handling.
 */
package com.talredex.Mirivex.Social.Linkedin.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.Fragments.UIFragment;
import com.talredex.Mirivex.Social.Linkedin.Fragments.WebViewFragment;
import com.talredex.Mirivex.Social.Linkedin.SocialRequests;
import com.talredex.Mirivex.Social.Model.LinkedinItem;
import com.talredex.Mirivex.Social.parser.SocialFeedParser;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LinkedInLanding extends BaseLinkedInActivity implements OnFeedRetreivedListener {

    private LinkedinItem linkedindata;
    private SocialFeedParser linkedinparser;
    protected Bundle mSavedInstanceState;
    private DownloadOrRetreiveTask downloadTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Kept so the UIFragment is added only on a fresh start; after recreation the fragment
        // manager restores the fragment it already had.
        mSavedInstanceState = savedInstanceState;

        setContentPane(R.layout.linkedin_landing_main);

        setActivityTitle("Linkedin");

        if (linkedinparser == null) {
            linkedinparser = new SocialFeedParser();
        }

        // A static setter, so the login URL applies to WebViewFragment as a whole, not only to
        // this screen's instance.
        WebViewFragment.setCallBackUrl("https://www.linkedin.com/uas/login", null);

    }

    @Override
    protected void onBackButtonPressed(View v) {

        WebViewFragment fragment =
                (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.content_frament);

        // Both back paths expect content_frament to hold a WebViewFragment; its page history is
        // used up before the activity closes.
        if (fragment.canGoBack()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {

        WebViewFragment fragment =
                (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.content_frament);

        if (fragment.canGoBack()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        retreiveFeed();
    }

    private void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);

        // A parser that already holds data skips the download and reports success at once, so a
        // later resume does not fetch the feed again.
        if (linkedinparser.getModelData() == null) {
            ArrayList params = new ArrayList<>();
            params.add(new BasicNameValuePair("mid", "" + callingFromModule));

            String uri = Utils.buildFeedUrl(context, R.string.socialfeed, params);

            // The name passed on includes the module id, e.g. module 5 gives "linkedindata_5".
            downloadTask = new DownloadOrRetreiveTask(this, "linkedindata"
                    + "_" + callingFromModule, "linkedindata", uri, linkedinparser, false, this);
            downloadTask.execute();
        } else {
            onFeedRetrevied(HttpURLConnection.HTTP_OK);
        }
    }

    @Override
    public void onFeedRetrevied(int status) {
        if (status == HttpURLConnection.HTTP_OK) {

            if (linkedinparser.getModelData() != null) {
                linkedindata = (LinkedinItem) linkedinparser.getModelData();
                // Stored in a static field, so the feed outlives this activity and other classes
                // can read it.
                SocialRequests.linkedindata = linkedindata;

                // The findFragmentById check stops a second UIFragment from being added when
                // onResume runs again.
                if (mSavedInstanceState == null
                        && getSupportFragmentManager().findFragmentById(R.id.ui_fragment) == null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    UIFragment uiFragment = new UIFragment();
                    // Add uiFragment linkedindata to the 'ui_fragment' frame layout in linkedin_landing_main.xml
                    ft.replace(R.id.ui_fragment, uiFragment);
                    // The callback can arrive after state is saved, where a plain commit would
                    // throw; this form accepts that the change may be lost.
                    ft.commitAllowingStateLoss();
                }

                progressBar.setVisibility(View.GONE);
            } else {
                // Dialog id 0 covers an OK response that produced no model; id 1 covers any non-OK
                // status.
                showDialog(0);
            }

        } else {
            // Some error retrieving the Feed from the source
            showDialog(1);
        }

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Pops the fragment back stack while it has entries, otherwise falls back to the default back
     * handling.
     */
    private void doBack() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();

        if (count > 0) {
            Log.i("PFT_Calculator", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("PFT_Calculator", "nothing on backstack, calling super");
            super.onBackPressed();
        }
    }


    @Override
    protected void onForwardButtonPressed(View v) {

        super.onForwardButtonPressed(v);
        logOutFromLinkedIn();

    }

    public void setProgressBar(boolean value) {
        progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
    }


}
