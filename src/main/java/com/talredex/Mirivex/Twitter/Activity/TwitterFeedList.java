/*
 * Lists the tweets of one account, from a feed that DownloadOrRetreiveTask downloads or reads from
 * cache with TweetParser as its handler. Subclasses choose the source by overriding getFeedUrl and
 * getCacheName, which retreiveFeed uses. The parser's list is the shared state. onResume fetches
 * only while that list is empty, and onFeedRetrevied picks between an error dialog, dialog 0 and
 * the list. The adapter and item clicks both read that same list by position.
 */
package com.talredex.Mirivex.Twitter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Model.Tweet;
import com.talredex.Mirivex.Twitter.Parser.TweetParser;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.net.HttpURLConnection;

/**
 * The tweets of one account: downloads the account's tweets feed ("URL") and lists them; a tweet
 * with a link opens it in the in-app browser.
 */
public class TwitterFeedList extends BaseRetrieveListActivity {

    protected final TweetParser tweetParser = new TweetParser();
    /**
     * Module this screen serves, from the ModuleID extra and defaulting to the Twitter module;
     * TwitterMain builds its feed URL and cache name from it.
     */
    protected int callingFromModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.TWITTER);
        String account = getIntent().getStringExtra("account");
        String title = getIntent().getStringExtra("Title");
        // Title preference: the account name first, then the Title extra, then the stock Twitter
        // string.
        setActivityTitle(account != null ? account : title != null ? title : getString(R.string.twitter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen returns, the parsed tweets are reused, so a feed is fetched only when
        // nothing is held yet, including after an empty result.
        if (tweetParser.getParsedData().isEmpty()) {
            retreiveFeed();
        } else {
            setList();
        }
    }

    protected String getFeedUrl() {
        return getIntent().getStringExtra("URL");
    }

    protected String getCacheName() {
        // One cache per account: the account "news" gives "tweets_news"; without the extra, Java
        // string concatenation gives "tweets_null".
        return "tweets_" + getIntent().getStringExtra("account");
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar shown above stays visible until onFeedRetrevied hides it.
        downloadTask = new DownloadOrRetreiveTask(this, getCacheName(), null, getFeedUrl(), tweetParser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        // Any status other than 200 shows dialog 1; a 200 with no parsed tweets shows dialog 0
        // instead of an empty list.
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(1);
        } else if (tweetParser.getParsedData().isEmpty()) {
            showDialog(0);
        } else {
            setList();
        }
    }

    @Override
    protected void setList() {
        listView.setAdapter(new ArrayAdapter<Tweet>(this, R.layout.twitter_tweet_row, tweetParser.getParsedData()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Rows are recycled, so a row is inflated only when there is none to reuse, and
                // all three text fields are rewritten on every call so no earlier tweet's text
                // remains.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.twitter_tweet_row, parent, false);
                }
                Tweet tweet = getItem(position);
                ((TextView) row.findViewById(R.id.twitter_tweetrow_account)).setText(tweet.getAccount());
                ((TextView) row.findViewById(R.id.twitter_tweetrow_text)).setText(tweet.getText());
                ((TextView) row.findViewById(R.id.twitter_tweetrow_date)).setText(tweet.getCreatedAt());
                return row;
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes the parser's list, the same list the adapter was built on.
        Tweet tweet = tweetParser.getParsedData().get(position);
        // A tweet whose link is null or empty ignores the tap.
        if (!TextUtils.isEmpty(tweet.getLink())) {
            Intent intent = new Intent(this, URLWebView.class);
            intent.putExtra("Link", tweet.getLink());
            intent.putExtra("Title", tweet.getAccount());
            startActivity(intent);
        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        retreiveFeed();
    }
}
