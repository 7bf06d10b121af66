/*
 * Plays one video full screen by embedding a player iframe for the intent's "urlID" in a WebView.
 * onCreate builds the layout, sizes the iframe to the screen in pixels, configures the WebView and
 * loads the HTML with "contenturl" as its base URL. A WebViewClient shows the progress bar while a
 * page loads and handles certificate errors according to ApplicationController.strictLevel.
 * Pressing Back destroys the WebView and finishes the activity.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.R;

import timber.log.Timber;

public class VimeoWebView extends BaseActivity {


    /**
     * strContent becomes the base URL of the loaded HTML; strid is the video id placed in the
     * iframe src.
     */
    private String webdata, strContent, strid;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * The aspect-ratio values are only logged; the iframe uses width and height.
     */
    private int width = 0, height = 0, aspectratio_width = 0, aspectratio_height = 0;
    private WebView webview;
    protected ProgressBar progressBar;
    protected View inflatedView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setId(R.id.vimeo_layout);

        inflatedView = LayoutInflater.from(this).inflate(
                R.layout.xmultimedia_detailvimeo_web, null);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(inflatedView, layoutParams);

        setContentView(rootLayout);

        final Bundle postdata = this.getIntent().getExtras();
        // Both "contenturl" and "urlID" must be present in the extras, since trim is called on
        // each directly.
        strContent = postdata.getString("contenturl").trim();
        strid = postdata.getString("urlID").trim();

        progressBar = (ProgressBar) inflatedView.findViewById(R.id.xmultimedia_detailvimeo_Progress);
        progressBar.setVisibility(View.GONE);

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // A 4:3 width is derived from the screen height: a height of 1080 gives 1440 by 1080.
        aspectratio_width = height * 4 / 3;
        aspectratio_height = height;

        Timber.d("" + aspectratio_width);
        Timber.d("" + aspectratio_height);

        // The id is URI-encoded, so characters such as spaces or slashes cannot alter the path.
        // For example, id "12345" yields the src player.vimeo.com/video/12345.
        webdata = "<iframe src=" + " http://player.vimeo.com/video/" + Uri.encode(strid) + " width="
                + width + " height=" + height
                + " frameborder=0 allowFullScreen></iframe>";

        webview = (WebView) findViewById(R.id.xmultimedia_detailvimeo_webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                // Level 0 cancels the load without a dialog. Any other level hides the spinner and
                // shows a dialog whose Cancel button both cancels the load and closes the
                // activity.
                if (ApplicationController.strictLevel == 0) {
                    handler.cancel();
                } else {
                progressBar.setVisibility(View.GONE);
                AlertDialog mDialog = (new android.app.AlertDialog.Builder(VimeoWebView.this)).create();
                mDialog.setTitle("Security warning");
                mDialog.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");

                mDialog.setButton("Cancel", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        finish();
                    }
                });
                    // Only the most lenient strict level lets the user continue anyway
                    if (ApplicationController.strictLevel == 2) {
                        mDialog.setButton2("Continue", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                            }
                        });
                    }

                mDialog.show();
            }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load navigations itself instead of passing
                // them to another app.
                return false;
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);


        // Using strContent as the base URL gives the inline HTML an origin; the content is UTF-8
        // HTML with no history URL.
        webview.loadDataWithBaseURL(strContent, webdata,
                "text/html", "UTF-8", null);
    }

    protected void goBack() {
        // The WebView is destroyed before finishing, so the embedded page is released when the
        // screen closes.
        webview.destroy();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press-down of the Back key is handled here; other keys and actions go to the
        // superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
