/*
 * Runs the LinkedIn OAuth sign-in and hands off to LinkedInLanding once an access token exists. If
 * a token and secret are stored in the "LIKEDIN_OAUTH" preferences, it goes straight to the
 * landing screen. Otherwise AuthenticateTask fetches a request token, saves its secret under
 * "linkedin_r" and opens LinkedInWebView on the authorization URL. The callback URI returns
 * through onNewIntent. There finishAuthenticate rebuilds the request token from the saved secret,
 * exchanges it with the verifier for an access token, stores that token and starts the landing
 * screen. A data URI of "KillActivity" finishes the activity instead.
 */
package com.talredex.Mirivex.Social.Linkedin.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.LinkedInConfig;
import com.talredex.Mirivex.Social.Linkedin.SocialRequests;
import com.talredex.Mirivex.Social.Model.LinkedinItem;
import com.talredex.Mirivex.Social.parser.SocialFeedParser;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class LinkedInLogin extends BaseFrameActivity implements OnFeedRetreivedListener {

    /**
     * Boolean intent extra; when true, initialize clears every stored token.
     */
    public static final String RESET_CREDENTIALS = "resetcredentials";
    private static final String TAG = "LinkedInLogin";
    // Single OAuth service retained for the whole activity
    private LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(
            "YOUR_CONSUMER_KEY",
            "YOUR_CONSUMER_SECRET",
            "rw_nus+r_fullprofile+r_network+w_messages+r_basicprofile+rw_groups+r_emailaddress+r_contactinfo+rw_company_admin");
    /**
     * Replaced whenever a new run is needed, because an AsyncTask instance can be executed only
     * once.
     */
    private AuthenticateTask authTask;
    private SharedPreferences pref;
    private DownloadOrRetreiveTask downloadTask;
    private SocialFeedParser linkedinparser;
    private LinkedinItem linkedindata;
    /**
     * Module id from the "ModuleID" extra, defaulting to ActivityPicker.LINKEDIN; it is passed to
     * the landing screen and used in the feed request.
     */
    private int callingFromModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Allows network use on the main thread. StrictMode is only called above API 9.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setActivityTitle(getString(R.string.linkedIn));
        initialize(getIntent());

        // Read after initialize, so a reset request has already removed them and the OAuth path is
        // taken.
        String token = pref.getString("linkedin_t", null);
        String secret = pref.getString("linkedin_s", null);
        callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.LINKEDIN);

        // The kill URI is checked before the credentials, so a close request starts neither a
        // login nor the landing screen.
        if (getIntent().getData() != null && getIntent().getData().toString().equals("KillActivity")) {
            finish();
        } else {
            // Both token and secret must be present; if either is missing, authentication starts
            // again.
            if (token != null && secret != null) {
                Timber.d("Found credentials, starting main LinkedIn activity");
                startLanding();
            } else {
                Timber.d("Starting OAuth authentication");
                // Created so startAuthenticate has an instance to test; being PENDING, it counts
                // as not running and is replaced by a fresh task, which is executed.
                authTask = new AuthenticateTask();
                startAuthenticate();
            }

            if (linkedinparser == null) {
                linkedinparser = new SocialFeedParser();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        retreiveFeed();

    }

    private void retreiveFeed() {

        progressBar.setVisibility(View.VISIBLE);
        // Same pattern as LinkedInLanding: data already in the parser skips the download and
        // reports success at once.
        if (linkedinparser.getModelData() == null) {
            ArrayList params = new ArrayList<>();
            params.add(new BasicNameValuePair("mid", "" + callingFromModule));

            String uri = Utils.buildFeedUrl(context, R.string.socialfeed, params);

            downloadTask = new DownloadOrRetreiveTask(this, "linkedindata"
                    + "_" + callingFromModule, "linkedindata", uri, linkedinparser, false, this);
            downloadTask.execute();
        } else {
            onFeedRetrevied(HttpURLConnection.HTTP_OK);
        }
    }

    @Override
    public void onFeedRetrevied(int status) {

        // Unlike the landing screen, no fragment is added here; a successful feed is only
        // published to SocialRequests.
        progressBar.setVisibility(View.GONE);
        if (status == HttpURLConnection.HTTP_OK) {

            if (linkedinparser.getModelData() != null) {

                linkedindata = (LinkedinItem) linkedinparser.getModelData();

                SocialRequests.linkedindata = linkedindata;

            } else {
                showDialog(0);
            }

        } else {
            // Some error retrieving the Feed from the source
            showDialog(1);

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Timber.d("CALLED");
        initialize(intent);
        Uri data = intent.getData();
		/* If the intent carries no data then we just started the activity 
		 * and need to start OAuth authentication. 
		 */
        if (data != null) {
            // Any other data URI is treated as the OAuth callback and checked in
            // finishAuthenticate.
            if (data.toString().equals("KillActivity")) {
                finish();
            } else {
                finishAuthenticate(data);
            }
        } else {
            startAuthenticate();
        }

    }

    private void initialize(Intent intent) {
        // Setup SharedPreferences
        pref = getSharedPreferences("LIKEDIN_OAUTH", MODE_PRIVATE);

        // Reset credentials if initiated from settings
        boolean resetCredentials = intent.getBooleanExtra(RESET_CREDENTIALS, false);
        if (resetCredentials) {
            // clearTokens also calls finish(), so a reset request leaves this activity finishing
            // while onCreate carries on.
            clearTokens();
        }
    }

    private void startAuthenticate() {
        progressBar.setVisibility(View.VISIBLE);
        // A new task runs unless the current one is RUNNING. A PENDING task fails isRunning() and
        // is replaced; a running one is left alone, so no second request token is fetched.
        if (!authTask.isRunning() || authTask.getStatus().equals(AsyncTask.Status.FINISHED) || authTask.isCancelled()) {
            authTask = new AuthenticateTask();
            authTask.execute();
        }
    }

    private void finishAuthenticate(Uri uri) {
        // Only URIs with the app's callback scheme pass; any other URI, or null, shows an error
        // and finishes.
        if (uri != null && uri.getScheme().equals("x-oauthflow-u360linkedin")) {
            // Finished linkedin authentication to retreive the User's linkedin account access
            String problem = uri.getQueryParameter("oauth_problem");
            String verifier = uri.getQueryParameter("oauth_verifier");

            if (problem == null) {
                // Pairs the returned oauth_token with the secret saved by AuthenticateTask, since
                // the exchange needs both halves of the request token.
                final LinkedInRequestToken requestToken = new LinkedInRequestToken(uri.getQueryParameter("oauth_token"), pref.getString("linkedin_r", null));
                // The exchange is a network call, so it runs off the main thread.
                new AsyncTask<Void, Void, LinkedInAccessToken>() {
                    @Override
                    protected LinkedInAccessToken doInBackground(Void... params) {
                        try {
                            return oAuthService.getOAuthAccessToken(requestToken, verifier);
                        } catch (Exception e) {
                            Timber.d(e, "Unable to retrieve access token");
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(LinkedInAccessToken accessToken) {
                        // A null token means the exchange threw; the cause was already logged in
                        // doInBackground.
                        if (accessToken == null) {
                            Toast.makeText(LinkedInLogin.this, "Unable to retrieve access token", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("linkedin_t", accessToken.getToken());
                        editor.putString("linkedin_s", accessToken.getTokenSecret());
                        // Once the access token is stored, the request-token secret is no longer
                        // needed and is removed.
                        editor.remove("linkedin_r");
                        // commit() writes synchronously, so the landing screen and any later
                        // onCreate see the new token.
                        editor.commit();
                        startLanding();
                    }
                }.execute();
            } else {
                String error = "Unable to authenticate due OAuth problem: " + problem;
                Timber.d(error);
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                finish();
            }

        } else {
            String problem = "Unable to process authentication URL";
            Timber.d(problem);
            Toast.makeText(this, problem, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void clearTokens() {
        Timber.d("Clearing OAuth tokens");
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("linkedin_t");
        editor.remove("linkedin_s");
        editor.remove("linkedin_r");
        editor.commit();
        finish();
    }

    private void startLanding() {
        Intent main = new Intent(this, LinkedInLanding.class);
        main.putExtra("ModuleID", callingFromModule);
        startActivity(main);
        finish();
    }

    /*
     * Start the activity with the generated URL
     */
    private void startLoginAccess(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removing all WebView cookies keeps an earlier LinkedIn session in the WebView from being
        // reused for this login.
        cookieManager.removeAllCookie();

        progressBar.setVisibility(View.GONE);

        Intent intent = new Intent(this, LinkedInWebView.class);
        intent.putExtra("Link", url);
        intent.putExtra("Title", getString(R.string.linkedInAccess));

        startActivity(intent);
    }

    private class AuthenticateTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            LinkedInRequestToken requestToken;
            try {
                // Runs on a worker thread; the callback URL from LinkedInConfig is where LinkedIn
                // sends the user after approval.
                requestToken = oAuthService.getOAuthRequestToken(LinkedInConfig.OAUTH_CALLBACK_URL);
            } catch (Exception e) {
                Timber.d(e, "Unable to retrieve request token");
                return null;
            }
            String url = requestToken.getAuthorizationUrl();
            SharedPreferences.Editor editor = pref.edit();
            // The secret is saved because the callback arrives in a later intent;
            // finishAuthenticate reads it back from here.
            editor.putString("linkedin_r", requestToken.getTokenSecret());
            editor.commit();
            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            // Null means the request token could not be fetched.
            if (result == null) {
                String problem = "Unable to start authentication";
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LinkedInLogin.this, problem, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            startLoginAccess(result);
        }

        /**
         * True from execute() until onPostExecute has run; PENDING and FINISHED both give false.
         */
        public boolean isRunning() {
            return this.getStatus().equals(AsyncTask.Status.RUNNING);
        }
    }


}
