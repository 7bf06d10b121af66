/*
 * Shows a list of prayer titles in the list view supplied by BaseRetrieveListActivity. Each
 * onResume calls retreiveFeed, which reuses prayers that are already loaded or downloads them from
 * a feed URL built from R.string.faithprayer. onGsonReceived stores the result, then either calls
 * setList or shows a dialog. onPause cancels the task, so a download cut short restarts on return.
 * Tapping a row opens PrayerDetails and sends a tracker event; a one-prayer list skips straight to
 * PrayerDetails unless the showSinglePrayer flag is set.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FaithService.Model.Prayer;
import com.talredex.Mirivex.FaithService.Model.Prayers;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.List;

public class FaithPrayer extends BaseRetrieveListActivity implements
        OnGsonRetreivedListener {

    private Prayers prayers;
    private DownloadOrRetreiveTask task;
    /**
     * Read from R.bool.showSinglePrayer in setList. When false, a one-prayer list goes directly to
     * the details screen.
     */
    private boolean showSingleItem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Title");
        if (title == null) {
            setActivityTitle(R.string.prayers_heading);
        } else {
            setActivityTitle(title);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent i = new Intent(this, PrayerDetails.class);
        // position indexes prayers.getPrayers() directly, which lines up with the rows because the
        // adapter is built from that same list.
        i.putExtra("prayer", prayers.getPrayers().get(position));
        i.putExtra("Title", getActivityTitle());
        startActivityForResult(i, 0);
        ApplicationController.sendTrackerEvent("FaithService",
                "Selected Prayer", prayers.getPrayers().get(position)
                        .getTitle(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Because retreiveFeed reuses prayers already held, the network is
        // used only when no prayers are loaded yet.
        retreiveFeed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the field as well as cancelling means a new task is created on the next resume.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // Cached prayers go straight through onGsonReceived with status 200, the same value as
        // HTTP_OK, so cached and freshly downloaded data share one path.
        if (prayers != null && !prayers.getPrayers().isEmpty()) {
            onGsonReceived(prayers, 200);
        } else {

            String feedUrl =Utils.buildFeedUrl(this,R.string.faithprayer);
            task = new DownloadOrRetreiveTask(this, "prayers", null,
                    "prayers", feedUrl,prayers, Prayers.class,false,
                    this);
            task.execute();
        }

    }

    @Override
    protected void setList() {
        listView.setAdapter(new CustomListAdpater(this,
                R.layout.common_normal_row, prayers.getPrayers()));
        showSingleItem = getResources().getBoolean(R.bool.showSinglePrayer);
        // With the flag off and a single row, that row is built, the screen finishes with no exit
        // animation, and onListItemClick opens the prayer. finish() only marks the activity to
        // close, so onListItemClick can still start PrayerDetails afterwards.
        if (!showSingleItem && listView.getCount() < 2) {
            View firstRow = listView.getAdapter().getView(0, null, null);
            finish();
            overridePendingTransition(0, 0);
            onListItemClick(listView, firstRow, 0, 0);
        } else {
            listView.setVisibility(View.VISIBLE);
            Utils.enableFocusToList(this, listView);

            progressBar.setVisibility(View.GONE);
            setListPositon();
        }
    }

    @Override
    public void onGsonReceived(Object result, int status) {
        if (status == HttpURLConnection.HTTP_OK) {
            prayers = (Prayers) result;
            // An OK status with null or empty prayers shows dialog 0, and a non-OK status shows
            // dialog 1. getPrayers() must not be null here.
            if (prayers != null && !prayers.getPrayers().isEmpty()) {
                setList();
            } else {
                showDialog(0);
            }
        } else {
            showDialog(1);
        }
    }

    @Override
    public void onFeedRetrevied(int result) {

    }

    class CustomListAdpater extends ArrayAdapter<Prayer> {
        int resourceID = 0;

        public CustomListAdpater(Context context, int textViewResourceId,
                                 List<Prayer> objects) {
            super(context, textViewResourceId, objects);
            resourceID = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext()
                        .getApplicationContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(resourceID, null);
            }
            // Except with the wheel bottom bar, the last row gets 40dp of bottom padding, which is
            // 80 pixels at density 2.0. Every other row is reset to zero, because a recycled view
            // may still carry the last row's padding.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {
                if (position == getCount() - 1) {
                    v.setPadding(0, 0, 0,
                            (int) (ApplicationController.density * 40));
                } else {
                    v.setPadding(0, 0, 0, 0);
                }
            }

            TextView title = (TextView) v
                    .findViewById(R.id.common_normalrow_Entry);
            title.setText(getItem(position).getTitle());

            // Every row passes through context.getCustomRow before it is returned.
            return context.getCustomRow(context, v);
        }
    }

}
