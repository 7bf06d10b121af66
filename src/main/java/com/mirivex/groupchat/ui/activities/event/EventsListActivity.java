/*
 * Shows a group's events from the local GroupDB and, when none are stored, downloads them from the
 * events feed, stores them and shows them again. setList reads the database on an io thread and
 * fills the list on the main thread. retrieveFeed sends a request that carries the group's saved
 * server timestamp, and onGsonReceived takes the reply. It saves the new timestamp and the events,
 * then calls setList again with fetchOnEmpty cleared, so an empty reply does not start another
 * fetch. progressType is shared state: it decides whether showProgress and hideProgress use the
 * centre ProgressBar or the swipe-refresh spinner. Tapping an event opens EventCreateActivity with
 * that event to add as a duplicate.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.ListItem;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.adapters.EventsAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventsListActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    public String TAG = this.getClass().getSimpleName();
    private GroupDB groupDb;
    private GroupMember groupMember;
    private ImageView ivEvent;
    private RecyclerView rvEvents;
    private LinearLayoutManager linearLayoutManager;
    private ProgressBar progressBar;

    /**
     * 0 selects the centre ProgressBar and 1 the swipe-refresh spinner. Only a pull-down sets it
     * to 1, and hideProgress sets it back to 0.
     */
    private int progressType = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows currently given to the adapter; the click listener reads this list by position, so it
     * must stay the same list the adapter shows.
     */
    private List<ListItem> mListItems = new ArrayList<>();
    /**
     * Read and reset to true by every setList call, so only the one setList call made by
     * onGsonReceived skips fetching.
     */
    private boolean fetchOnEmpty = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.groupchat_events);
        setActivityTitle("Select Event");

        // setList, retrieveFeed and onGsonReceived all call groupMember.getGroupId() without a
        // null check, so this extra must be present.
        groupMember = getIntent().getParcelableExtra("key_group_members");
        groupDb = GroupDB.getInstance();

        // The screen view is tracked only when both the group id and the name are non-empty,
        // because both fill the tracked screen string.
        if (groupMember != null && TextUtils.isEmpty(groupMember.getGroupId()) == false &&
                TextUtils.isEmpty(groupMember.getName()) == false)
            ApplicationController.sendTrackerAppScreen(EventsListActivity.this,
                    String.format(Constants.GA_GROUP_HOME_SCREEN_EVENTS, groupMember.getGroupId(), groupMember.getName()));


        rvEvents = (RecyclerView) findViewById(R.id.rv_events);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        rvEvents.setLayoutManager(linearLayoutManager);
        rvEvents.addItemDecoration(new SimpleDividerItemDecoration(this, false));
        rvEvents.setHasFixedSize(true);

        progressBar = (ProgressBar) findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        // A pull-down switches the progress display to the spinner before fetching, so
        // hideProgress later stops the spinner rather than the bar.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            progressType = 1;
            retrieveFeed();
        });



        // Only GroupEvents.Event rows respond; the event and the group details are passed along,
        // and is_duplicate_add marks the event as a copy to create.
        rvEvents.addOnItemTouchListener(new RecycleViewItemClickListener(this, (view, position) -> {

                    if (mListItems.get(position) instanceof GroupEvents.Event) {
                        GroupEvents.Event event = (GroupEvents.Event) mListItems.get(position);
                        Intent intent = new Intent(EventsListActivity.this, EventCreateActivity.class);
                        intent.putExtra("key_group_members", groupMember);
                        intent.putExtra("event", event);
                        intent.putExtra("group_name", groupMember.getName().toString());
                        intent.putExtra("group_id", groupMember.getGroupId());
                        intent.putExtra("user_role", groupMember.getRoleLabel());
                        intent.putExtra("is_duplicate_add", true);
                        startActivity(intent);
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is read from the database each time the screen comes to the foreground, and
        // this can start a fetch when the group has no stored events.
        setList();
    }

    private void retrieveFeed() {

        showProgress();

        // Progress is already visible during the 300 ms delay. The database read then runs on an
        // io thread, and the request is built on the main thread in the subscriber.
        new Handler().postDelayed(() -> Observable
        .create(emitter -> {
                emitter.onNext( GroupDB.getInstance().getEvents(groupMember.getGroupId()));
                emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(obj -> {
            List<NameValuePair> feedRequestParams = new ArrayList<>();
            feedRequestParams.add(new BasicNameValuePair("uid", Constants.GroupUID));
            feedRequestParams.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            feedRequestParams.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            // The timestamp is stored under a key that includes the group id, so each group keeps
            // its own. A group never fetched before sends "0".
            feedRequestParams.add(new BasicNameValuePair("ts", DataManager.getInstance().getString("key_events_server_timestamp-" + groupMember.getGroupId(), "0")));
            String newsUrl = Constants.buildFeedUrl(EventsListActivity.this, R.string.group_events_feed, feedRequestParams);
            // This activity is passed as the listener, so the reply comes back through
            // onGsonReceived.
            DownloadOrRetreiveTask downloadOrRetreiveTask = new DownloadOrRetreiveTask(EventsListActivity.this, "group_user_ist",
                    null, "group_user_list", newsUrl, new GroupEvents(),
                    GroupEvents.class, true, EventsListActivity.this);

            downloadOrRetreiveTask.execute();
        })

, 300L);

    }

    /**
     * Returns true only when the time is strictly before now. A time one hour ago gives a negative
     * compareTo and returns true. A time equal to now gives 0 and returns false. A null or
     * unparseable string throws, is caught and returns false, so it counts as not yet passed.
     */
    private boolean checkDateTime(String time) {
        Date current;
        try {
            // Parsed in the device's default time zone, the same zone whose id retrieveFeed sends
            // as "tz".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = format.parse(time);

            Calendar calendar = Calendar.getInstance();
            current = calendar.getTime();

            int chk = date.compareTo(current);
            if (chk < 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Shows the group's events stored locally, or fetches them from the server when none are stored.
     */
    private void setList() {
        Observable.create(emitter -> {
            emitter.onNext(groupDb.getEvents(groupMember.getGroupId()));
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(obj -> {
            // Every stored item is later cast to GroupEvents.Event, so the database must hold only
            // events for this group.
            List<ListItem> mData = (List<ListItem>) obj;
            // The flag is copied before being reset, so a later call (for example from onResume)
            // may fetch again.
            boolean fetch = fetchOnEmpty;
            fetchOnEmpty = true;
            // A null or empty result triggers a fetch only when online and not straight after a
            // server reply. Otherwise the current list stays as it is.
            if (mData != null && mData.size() > 0) {
                mListItems = null;
                mListItems = new ArrayList<>();
                mListItems.addAll(mData);

                EventsAdapter adapter = new EventsAdapter(EventsListActivity.this, mListItems, null, false);
                rvEvents.setAdapter(adapter);
                rvEvents.setVisibility(View.VISIBLE);

                // Scroll to just before the first event that has not yet passed
                for (int item = 0; item < mData.size(); item++) {
                    // Example: if items 0 and 1 have passed and item 2 has not, the list scrolls
                    // to position 1, keeping one past event above the first upcoming one. If
                    // nothing has passed it stays at 0. If everything has passed the loop ends
                    // without scrolling.
                    boolean status = checkDateTime(((GroupEvents.Event) mData.get(item)).getDisplayEventTime());
                    if (status == false) {
                        if (item > 0)
                            linearLayoutManager.scrollToPositionWithOffset(item - 1, 0);
                        else
                            linearLayoutManager.scrollToPositionWithOffset(item, 0);
                        // This returns from the subscriber lambda only, which ends the scan at the
                        // first upcoming event.
                        return;
                    }
                }


            } else {
                if (fetch && Constants.isInternetAvailable())
                    retrieveFeed();
            }
        });

    }


    @Override
    public void onGsonReceived(Object responseObj, int statusCode) {

        // Timestamp and events are saved only for an HTTP 200 reply whose rc is 0. Any other
        // outcome leaves the database and the timestamp unchanged.
        if (statusCode == HttpStatus.SC_OK && responseObj != null) {
            GroupEvents events = (GroupEvents) responseObj;
            if (events != null && events.getRc() == 0) {
                DataManager.getInstance().setString("key_events_server_timestamp-" + groupMember.getGroupId(), String.valueOf(events.getServer_timestamp()));
                // An empty event list still advances the timestamp, so the next request asks only
                // for changes after it.
                if (events.getEvents() != null  && !events.getEvents().isEmpty())
                    groupDb.addEvents(events.getEvents());
            }
        }
        // Without this, an empty database after the reply would make setList call retrieveFeed
        // again, and that would repeat on every reply.
        fetchOnEmpty = false;
        setList();
        // setList runs its read asynchronously, so progress is hidden before the new rows appear.
        hideProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK) {
                    String groupCode = data.getStringExtra("group_code");
                    if (groupCode != null && !groupCode.isEmpty()) {
                        // A non-empty group_code from request 200 replaces the member's group
                        // identifier. A null or empty code leaves it unchanged.
                        groupMember.setGroupIdentifier(groupCode);
                    }
                }
                break;
        }
    }

    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

}
