/*
 * Fetches one HTML page through a DownloadOrRetreiveTask and renders its text in a WebView, with
 * the progress bar visible while the task runs. onCreate reads the extras and starts the first
 * fetch. The task fills the shared parser and then calls onFeedRetrevied with the HTTP status,
 * which shows an error dialog or the page. Confirming the no-data dialog runs the same fetch
 * again, and onDestroy cancels the latest task.
 */
package com.talredex.Mirivex.WebView.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Model.StaticPage;
import com.talredex.Mirivex.WebView.Parser.StaticPageParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Static page module (1003): downloads the module's page (PAGE{TITLE, MODULENAME, PAGETYPE, TEXT})
 * from the static page feed, or from "Url" when given, and shows its HTML text.
 */
public class StaticWebView extends BaseFrameActivity implements OnFeedRetreivedListener {

    /**
     * Filled by the download task and read back in onFeedRetrevied; the same instance serves every
     * retry.
     */
    private final StaticPageParser parser = new StaticPageParser();
    private DownloadOrRetreiveTask downloadTask;
    private WebView webView;
    private int moduleId;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.webview_staticpage_main);
        webView = (WebView) findViewById(R.id.webview_staticpage_webview);
        // Defaults to 1003 when the launching intent carries no module id; the id goes into both
        // the feed's "mid" parameter and the task key.
        moduleId = getIntent().getIntExtra("ModuleID", 1003);
        url = getIntent().getStringExtra("Url");
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            setActivityTitle(title);
        }
        retreiveFeed();
    }

    private void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        String feedUrl = url;
        // An empty "Url" extra counts as absent, so only a non-empty one bypasses the built feed
        // URL.
        if (feedUrl == null || feedUrl.length() == 0) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mid", String.valueOf(moduleId)));
            feedUrl = Utils.buildFeedUrl(this, R.string.staticPageFeed, params);
        }
        // The key depends only on the module id, so it is "StaticPage_1003" for the default even
        // when a custom "Url" is fetched.
        downloadTask = new DownloadOrRetreiveTask(this, "StaticPage_" + moduleId, null, feedUrl, parser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        StaticPage page = parser.getData();
        // The status is checked first, so an error status shows the no-network dialog whatever the
        // parser holds.
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        } else if (page == null || page.getText() == null) {
            showDialog(DIALOG_NO_DATA);
        } else {
            // A title passed in the intent was already set in onCreate and takes precedence over
            // the page's own title.
            if (getIntent().getStringExtra("Title") == null && page.getTitle() != null) {
                setActivityTitle(page.getTitle());
            }
            // With a null base URL the HTML has no site to resolve relative links against.
            webView.loadDataWithBaseURL(null, page.getText(), "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            // Cancels the task started by the latest fetch once the activity is torn down.
            downloadTask.cancel(true);
        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        // Retries with the same URL and key and replaces the task reference.
        retreiveFeed();
    }
}
