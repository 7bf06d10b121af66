/*
 * Downloads one sport's roster page and renders its HTML text in a WebView. onCreate sets the
 * title and starts the fetch. The task fills the parser and calls onFeedRetrevied, which shows a
 * dialog or the page. OK on the no-data dialog retries the fetch, and onDestroy cancels the latest
 * task.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Parser.StaticPageParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The roster of one sport ("SportID"): a page (PAGE{TITLE, TEXT}) of the roster feed shown as HTML.
 */
public class SportsRoster extends BaseFrameActivity implements OnFeedRetreivedListener {

    /**
     * The same page parser the static page screen uses; here only the page text is read, not the
     * title.
     */
    private final StaticPageParser parser = new StaticPageParser();
    private DownloadOrRetreiveTask downloadTask;
    private WebView webView;
    private String sportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.webview_staticpage_main);
        webView = (WebView) findViewById(R.id.webview_staticpage_webview);
        sportId = getIntent().getStringExtra("SportID");
        String title = getIntent().getStringExtra("GameName");
        // The sport name, when given, replaces the generic roster title.
        setActivityTitle(title != null ? title : getString(R.string.roster));
        retreiveFeed();
    }

    private void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A missing or empty sport id means the request carries no sportid parameter.
        if (!TextUtils.isEmpty(sportId)) {
            params.add(new BasicNameValuePair("sportid", sportId));
        }
        // The key is "Athletics_Roster_" plus the sport id, for example "Athletics_Roster_null"
        // when no id was passed.
        downloadTask = new DownloadOrRetreiveTask(this, "Athletics_Roster_" + sportId, null,
                Utils.buildFeedUrl(this, R.string.athleticsRosterFeed, params), parser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        // The status check comes first, so an error status shows the no-network dialog even if the
        // parser still holds a page from an earlier fetch.
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        } else if (parser.getData() == null || parser.getData().getText() == null) {
            showDialog(DIALOG_NO_DATA);
        } else {
            // With a null base URL, relative links in the roster HTML have no site to resolve
            // against.
            webView.loadDataWithBaseURL(null, parser.getData().getText(), "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        retreiveFeed();
    }
}
