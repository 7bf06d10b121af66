/*
 * Lists the news stories of one sport, optionally narrowed to a campus, using the download-task
 * flow inherited from BaseRetrieveListActivity. onCreate reads the extras and sets up the title
 * and the forward button. onResume either calls retreiveFeed or rebuilds the list from news
 * already parsed. The task fills the parser and calls onFeedRetrevied, which shows a dialog or
 * calls setList. A tapped row is looked up by its position in the parser list that backs the
 * adapter, and its fields go to NewsDetails as extras.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Model.News;
import com.talredex.Mirivex.XAthletics.Parser.NewsFeedParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The news of one sport ("GameName", "SportID", campus "athleticsCampusID"); a story opens in
 * NewsDetails. When the sport has a schedule ("AthleticsScheduleEnabled"), "Schedule" opens it.
 */
public class SportsNews extends BaseRetrieveListActivity {

    /**
     * Shared by the task, the adapter and the click handler, and kept across onResume calls, so
     * returning to this screen reuses the parsed news.
     */
    private final NewsFeedParser parser = new NewsFeedParser();
    protected String gameName;
    protected String sportId;
    protected String campusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameName = getIntent().getStringExtra("GameName");
        sportId = getIntent().getStringExtra("SportID");
        campusId = getIntent().getStringExtra("athleticsCampusID");
        // Falls back to the generic news title when the intent names no sport.
        setActivityTitle(gameName != null ? gameName : getString(R.string.sportsnews));
        // The forward button and its "Schedule" label stay hidden unless this flag is true, so
        // onForwardButtonPressed can only be reached when a schedule exists.
        if (getIntent().getBooleanExtra("AthleticsScheduleEnabled", false)) {
            forwardButton.setVisibility(View.VISIBLE);
            forwardTextView.setText(R.string.schedule);
            forwardTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again when nothing has been parsed yet, including after an empty feed; otherwise
        // it shows the stories already held, without a download.
        if (parser.getNews() == null || parser.getNews().isEmpty()) {
            retreiveFeed();
        } else {
            setList();
        }
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(sportId)) {
            params.add(new BasicNameValuePair("sportid", sportId));
        }
        // A null or empty campus id, or the literal "none", leaves the CampusId parameter off the
        // request.
        if (campusId != null && !campusId.isEmpty() && !campusId.equals("none")) {
            params.add(new BasicNameValuePair("CampusId", campusId));
        }
        // Null ids become text in the key: sport "12" with no campus gives
        // "Athletics_News_12_null".
        downloadTask = new DownloadOrRetreiveTask(this, "Athletics_News_" + sportId + "_" + campusId, null,
                Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, params), parser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        } else if (parser.getNews() == null || parser.getNews().isEmpty()) {
            showDialog(DIALOG_NO_DATA);
        } else {
            setList();
        }
    }

    @Override
    protected void setList() {
        // The adapter reads the parser's list directly, so row positions match the indexes used in
        // onListItemClick.
        listView.setAdapter(new ArrayAdapter<News>(this, R.layout.common_normal_row, parser.getNews()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, parent, false);
                }
                ((TextView) row.findViewById(R.id.common_normalrow_Entry)).setText(getItem(position).getTitle());
                return getCustomRow(SportsNews.this, row);
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        News news = parser.getNews().get(position);
        Intent i = new Intent(this, NewsDetails.class);
        i.putExtra("Link", news.getLink());
        i.putExtra("Des", news.getDescription());
        i.putExtra("PubDate", news.getPubDate());
        i.putExtra("Title", news.getTitle());
        i.putExtra("imageThumbnailUrl", news.getImageURL());
        // The sport name becomes the title bar text of the detail screen and may be null.
        i.putExtra("TitleBarName", gameName);
        startActivity(i);
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        // Copies the whole launching intent, so SportID, GameName, athleticsCampusID and the other
        // extras reach SportsSchedule unchanged.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, SportsSchedule.class);
        startActivity(intent);
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        retreiveFeed();
    }
}
