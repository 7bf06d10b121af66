/*
 * Shows a list of videos in a RecyclerView, loaded as a JSON list. On every resume, retreiveFeed
 * picks a source. It uses the intent's URL if one was given; otherwise it uses the multimedia
 * feed, downloaded with an optional id, and onFeedRetrevied takes the entry marked as default with
 * the vimeo type. Both paths end in a DownloadOrRetreiveTask whose callback, onGsonListReceived,
 * stores the items in vimeoFeed and calls setList to bind the adapter. vimeoFeed is shared across
 * resumes: once it holds items, they are reused instead of being downloaded again.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Adapter.VimeosAdapter;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Model.VimeoFeed;
import com.talredex.Mirivex.XMultimedia.Parser.MultimediaFeedParser;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class VimeoList extends BaseRetrieveListActivity implements OnGsonListRetreivedListener, RecycleViewItemClickListener.OnItemClickListener {

    /**
     * Holds the multimedia feed across resumes; while its list is non-empty, retreiveFeed skips
     * downloading it.
     */
    private MultimediaFeedParser parser = new MultimediaFeedParser();
    private VimeosAdapter adapter;
    /**
     * Filled after an item click with the list view's saved state.
     */
    protected Parcelable listState;
    private DownloadOrRetreiveTask task;
    private ArrayList<MultimediaFeed.Feed> multimediaData;
    private VimeoFeed vimeoFeed;
    /**
     * Returned by getModelList, paired with the VimeoItem CREATOR from getModelCreator; nothing in
     * this class adds to it.
     */
    private ArrayList<VimeoFeed.VimeoItem> vimeoList = new ArrayList<>();
    /**
     * The intent URL after the xml-to-json rewrite; it is null when none was given or after a
     * bottom-bar reset.
     */
    private String strURL = null;
    /**
     * The URL the video list is downloaded from; setList treats null as "no videos" and closes the
     * screen.
     */
    private String urlToParse;
    private String title;
    private RecyclerView recyclerView;
    private String param;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.layout_recycler_view);
        titleTextView.setText("Vimeo");

        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");

        if (title != null) {
            setText(title);

        } else {
            setText(getResources().getString(R.string.vimeolist));
        }

        if (getIntent().getStringExtra("url") != null) {
            // replaceFirst takes a regex: "." matches any character and "$" anchors the match to
            // the end, so "feed.xml" becomes "feed.json", while a URL not ending in xml stays
            // unchanged.
            strURL = getIntent().getStringExtra("url").replaceFirst(".xml$", ".json");
        } else
            strURL = getIntent().getStringExtra("url");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this check runs on every resume, clearing param, strURL and the parser's feed
        // sends retreiveFeed down the multimedia-feed path; vimeoFeed is not cleared, so any items
        // it still holds are shown again.
        if (getIntent().getStringExtra("Callingfrom") != null && getIntent().getStringExtra("Callingfrom").equals("bottombar")) {
            // Opened from the bottom bar: reset state and reload the default feed
            param = null;
            strURL = null;
            parser.getFeed().doClear();
            title = getIntent().getStringExtra("Title");
            if (title != null) {
                setActivityTitle(title);

            } else {
                setActivityTitle(getResources().getString(R.string.vimeolist));
            }
        }
        // The feed is requested on every resume, not only after onCreate.
        retreiveFeed();
    }


    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // A URL of 10 characters or fewer counts as absent and falls through to the multimedia
        // feed path.
        if (strURL != null && strURL.length() > 10) {
            // A Vimeo feed URL was passed in directly
            urlToParse = strURL;

            // Items already loaded are replayed through the normal callback with code 200, without
            // any network call.
            if (vimeoFeed != null && !vimeoFeed.getFeeds().isEmpty()) {
                onGsonListReceived(vimeoFeed.getFeeds(), 200);

            } else {
                // The VimeoFeed must exist before the task runs, because onGsonListReceived calls
                // setFeed on it.
                vimeoFeed = new VimeoFeed();

                Type vimeoListType = new TypeToken<ArrayList<VimeoFeed.VimeoItem>>() {
                }.getType();
                // The TypeToken tells the task to parse the JSON as a list of VimeoItem; this
                // activity receives the result in onGsonListReceived.
                task = new DownloadOrRetreiveTask(this, "vimeofeeds", null, "vimeofeeds", urlToParse, vimeoListType, false, this);
                task.execute();
            }
        } else {
            if (parser.getFeed().getFeeds().isEmpty()) {
                // Multimedia feed not loaded yet
                if (param != null) {
                    BasicNameValuePair idParam = new BasicNameValuePair("id", param);
                    ArrayList params = new ArrayList<>();
                    params.add(idParam);
                    // The id is passed as a name-value pair to Utils.buildFeedUrl; the parser
                    // fills its feed and the result arrives in onFeedRetrevied.
                    downloadTask = new DownloadOrRetreiveTask(this, "Multimedia_" + param, null, Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed, params), parser, false, this);
                    downloadTask.execute();
                } else {
                    downloadTask = new DownloadOrRetreiveTask(this, "Multimedia", getString(R.string.multimediaFeed), Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed), parser, false, this);
                    downloadTask.execute();
                }
            } else {
                // The feed is already parsed, so the code goes straight to choosing the default
                // entry, as if the download had returned 200.
                onFeedRetrevied(200);
            }
        }

    }

    @Override
    protected void setList() {

        // urlToParse is null when neither the intent nor the multimedia feed supplied a video URL.
        if (urlToParse != null) {
            progressBar.setVisibility(View.GONE);

            adapter = new VimeosAdapter(vimeoFeed.getFeeds());
            recyclerView.setAdapter(adapter);

        } else {
            Toast.makeText(this, "No Videos Available", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position,
                                   long id) {
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, DetailVimeo.class);
        intent.putExtra("content", vimeoFeed.getFeeds().get(position).getDescription());
        intent.putExtra("Title", vimeoFeed.getFeeds().get(position).getTitle());
        intent.putExtra("title", vimeoFeed.getFeeds().get(position).getTitle());
        intent.putExtra("thumbnail", vimeoFeed.getFeeds().get(position).getLargeImageUrl());
        intent.putExtra("contenturl", vimeoFeed.getFeeds().get(position).getUrl());
        intent.putExtra("urlID", vimeoFeed.getFeeds().get(position).getId());
        // A null play or like count is sent as "0", so DetailVimeo always receives a string for
        // both.
        intent.putExtra("viewcount", vimeoFeed.getFeeds().get(position).getStatPlays() != null ? vimeoFeed.getFeeds().get(position).getStatPlays() : "0");
        intent.putExtra("likecount", vimeoFeed.getFeeds().get(position).getStatLikes() != null ? vimeoFeed.getFeeds().get(position).getStatLikes() : "0");
        startActivityForResult(intent, 0);
        listState = listView.onSaveInstanceState();
        ApplicationController.sendTrackerEvent("Multimedia", "Video Selected", vimeoFeed.getFeeds().get(position).getTitle(), 0);
    }

    @Override
    public void onGsonListReceived(ArrayList<?> items, int resultCode) {
        // A non-200 code shows the no-network dialog; 200 with an empty list shows the no-data
        // dialog.
        if (resultCode == HttpURLConnection.HTTP_OK) {
            // This unchecked cast depends on the VimeoItem list TypeToken given to the task.
            vimeoFeed.setFeed((ArrayList<VimeoFeed.VimeoItem>) items);
            if (vimeoFeed.getFeeds().isEmpty())
                showDialog(DIALOG_NO_DATA);

            else
                setList();
        } else
            showDialog(DIALOG_NO_NET);

    }

    @Override
    public Parcelable.Creator getModelCreator() {
        return VimeoFeed.VimeoItem.CREATOR;
    }

    @Override
    public ArrayList<? extends Parcelable> getModelList() {
        return this.vimeoList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        multimediaData = null;
    }

    @Override
    public void onFeedRetrevied(int resultCode) {

        if (resultCode == HttpURLConnection.HTTP_OK) {
            multimediaData = parser.getFeed().getFeeds();
            // urlToParse is recomputed from the intent with the same xml-to-json rewrite used in
            // onCreate.
            if (getIntent().getStringExtra("url") != null) {
                urlToParse = getIntent().getStringExtra("url").replaceFirst(".xml$", ".json");
            } else {
                urlToParse = getIntent().getStringExtra("url");
            }
            // The loop has no break, so the last qualifying entry wins. An entry qualifies when
            // its default id is "1" and its type equals the vimeo string, both compared ignoring
            // case. Example: entries (1, vimeo, a.xml) and (0, vimeo, b.xml) give a.json.
            if (urlToParse == null) {
                // Pick the default Vimeo entry from the multimedia feed
                for (int i = 0; i < multimediaData.size(); i++) {

                    if (multimediaData.get(i).getDefaultID().equalsIgnoreCase("1")) {
                        if (multimediaData.get(i).getType().equalsIgnoreCase(getResources().getString(R.string.vimeo))) {
                            urlToParse = multimediaData.get(i).getURL().replaceFirst(".xml$", ".json");
                            Timber.d("Vimeo: " + urlToParse);

                        }

                    }
                }
            }

            // With no URL, setList shows the toast and finishes; with cached items they are
            // replayed; otherwise the list is downloaded.
            if (urlToParse == null) {
                setList();
            } else if (vimeoFeed != null && !vimeoFeed.getFeeds().isEmpty()) {
                onGsonListReceived(vimeoFeed.getFeeds(), 200);

            } else {
                vimeoFeed = new VimeoFeed();

                Type vimeoListType = new TypeToken<ArrayList<VimeoFeed.VimeoItem>>() {
                }.getType();
                task = new DownloadOrRetreiveTask(this, "vimeofeeds", null, "vimeofeeds", urlToParse, vimeoListType, false, this);
                task.execute();
            }
        } else {
            // A failed multimedia download hides the spinner and shows the no-data dialog, unlike
            // onGsonListReceived, which shows the no-network dialog.
            progressBar.setVisibility(View.GONE);
            showDialog(DIALOG_NO_DATA);
        }
    }

}
