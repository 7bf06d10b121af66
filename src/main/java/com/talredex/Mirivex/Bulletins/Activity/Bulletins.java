package com.talredex.Mirivex.Bulletins.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Bulletins.Model.BulletinsData;
import com.talredex.Mirivex.Bulletins.Parser.BulletinFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Activity.SchoolCategoryListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * List screen for the bulletin feed. Read state is stored in the "BulletinsPrefs" preferences: one
 * boolean per item, keyed by its iServGUID, plus the summary flag "bulletins_all_read".
 */
public class Bulletins extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

    private BulletinsData data;
    private ArrayList<NewsItem> newsItems;
    TextView backgroundTextView;
    private BulletinFeedParser parser;

    private String feedId;
    private boolean filterByFeed;
    private boolean isInitalCategoryOn;
    private int callingFromModule;
    private int submoduleID;
    private boolean isDistrict;
    private String mID;
    private String strFilterBy = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Row binding and the badge update read this, so it is assigned before any list can be
        // shown.
        mPrefs = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
        isInitalCategoryOn = getIntent().getBooleanExtra("isInitialCategory", false);
        callingFromModule = getIntent().getIntExtra("ModuleID" , -1);
        submoduleID = getIntent().getIntExtra("SubModuleID" , -1);

        // Calling finish() inside onCreate makes Android skip onStart and onResume. That means
        // retreiveFeed never runs on this path, where backgroundTextView is never set.
        if (isInitalCategoryOn) {

            Intent i = new Intent(context, CustomBulletinsCategory.class);
            i.putExtra("ModuleID", callingFromModule);
            startActivity(i);
            this.finish();
        } else {

            backgroundTextView = (TextView) findViewById(R.id.empty);

            String title = getIntent().getStringExtra("Title");
            isDistrict = getIntent().getExtras().getBoolean("isDistrict", false);

            if (title == null) {
                setText(R.string.bulletinsheading);
            } else {
                setText(title);
            }

            // This is the same value 12 that onForwardButtonPressed sends as ModuleID to
            // SchoolCategoryListActivity. It is passed as text to
            // SchoolDataReader.getSchoolFeedParms.
            mID = String.valueOf(12);

            feedId = getIntent().getStringExtra("feedId");
            // A missing feedId and an empty one both leave filterByFeed false, so no "feedid"
            // parameter is sent.
            filterByFeed = !TextUtils.isEmpty(feedId);

            if (ApplicationController.isDistrictApp
                    && ApplicationController.isSchoolsSaved) {
                forwardButton.setVisibility(View.VISIBLE);
                forwardTextView.setText(getResources().getString(
                        R.string.schools));
                forwardTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is read on every resume, not only in onCreate. An intent without "filterBy" keeps
        // the previous value, and "" means no category filter.
        if (getIntent().hasExtra("filterBy")) {
            strFilterBy = getIntent().getStringExtra("filterBy");
        }
        // The feed is fetched again on every resume, including a return from the details or
        // category screens.
        retreiveFeed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UpdateAllReadForBadgeCount();
    }

    @Override
    protected void onBackButtonPressed(View view) {
        super.onBackButtonPressed(view);
        UpdateAllReadForBadgeCount();
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        if (filterByFeed) {
            params.add(new BasicNameValuePair("feedid", feedId));
        }

        backgroundTextView.setVisibility(View.GONE);

        // The adapter is cleared together with data. That way no rows stay on screen whose clicks
        // would index into the old items while the new fetch runs.
        data = null;
        listView.setAdapter(null);

        parser = new BulletinFeedParser(this);

        if (ApplicationController.isDistrictApp && isDistrict) {

            BasicNameValuePair schoolParm = SchoolDataReader
                    .getSchoolFeedParms(context, String.valueOf(mID));
            // Without a school parameter nothing is downloaded and no callback follows. So the
            // prompt replaces the list and the progress bar is hidden here.
            if (schoolParm != null) {

                params.add(schoolParm);
            } else {
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                backgroundTextView.setVisibility(View.VISIBLE);
                backgroundTextView.setText("Select a category to see Bulletins");
                return;
            }

            params.add(new BasicNameValuePair("format", "json"));
            // A missing ModuleID or SubModuleID extra is sent as "-1", e.g. "mid=-1".
            params.add(new BasicNameValuePair("mid", "" + callingFromModule));
            params.add(new BasicNameValuePair("smid", "" + submoduleID));
            String url = Utils.buildFeedUrl(this, R.string.bulletinsFeed,
                    params);

            // The first name comes from the module id, e.g. ModuleID 7 gives "bulletins_7". This
            // branch uses the fixed "bulletins" as the fourth argument, while the other branch
            // appends the id ("bulletins7").
            downloadTask = new DownloadOrRetreiveTask(this, "bulletins_"+ callingFromModule, null, "bulletins", url,data, BulletinsData.class, parser, true, this);
            downloadTask.execute();
        } else {

            if (data != null && !data.getItem().getNewsItems().isEmpty()) {
                onGsonReceived(data, 200);
            } else {
                params.add(new BasicNameValuePair("format", "json"));
                params.add(new BasicNameValuePair("mid", "" + callingFromModule));
                params.add(new BasicNameValuePair("smid", "" + submoduleID));
                String url = Utils.buildFeedUrl(this, R.string.bulletinsFeed, params);

                downloadTask = new DownloadOrRetreiveTask(this, "bulletins_"+ callingFromModule, null, "bulletins"+callingFromModule, url, data, BulletinsData.class, parser, filterByFeed, this);
                downloadTask.execute();
            }
        }
    }

    @Override
    public void onFeedRetrevied(int status) {

    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        // The read flag is written before the detail screen opens. The dot is then cleared by hand
        // so the row changes at once, and the badge update at the end already counts this item.
        mPrefs.edit().putBoolean(newsItems.get(position).getiServGUID(), true).apply();
        ImageView dot = (ImageView) v.findViewById(R.id.bulletins_row_dot);
        dot.setImageDrawable(null);
        dot.getBackground().setColorFilter(context.getResources().getColor(R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
        // Only IndexOutOfBoundsException is caught. It is logged, and the badge update below still
        // runs.
        try {
            Intent intent = new Intent();

            if (!newsItems.get(position).isDescriptionEmpty()) {
                intent.setClass(this, BulletinsDetails.class);
                intent.putExtra("details", (Parcelable) newsItems.get(position));
            } else if (newsItems.get(position).isDescriptionEmpty() && newsItems.get(position).getAttachment().get(0).getUrl() != null) {
                intent.setClass(this, URLWebViewAPI.class);
                intent.putExtra("Url", newsItems.get(position).getAttachment().get(0).getUrl());
            } else {
                intent.setClass(this, BulletinsDetails.class);
                intent.putExtra("details", (Parcelable) newsItems.get(position));
            }
            startActivityForResult(intent, 0);
            ApplicationController.sendTrackerEvent("Selected News Item",
                    getActivityTitle().toString(), newsItems.get(position).getTitle(), 0);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        UpdateAllReadForBadgeCount();

    }

    @Override
    protected void onForwardButtonPressed(View v) {

        if (ApplicationController.isDistrictApp) {
            Intent schoolIntent = new Intent(Bulletins.this,
                    SchoolCategoryListActivity.class);

            schoolIntent.putExtra("ModuleID", 12);
            startActivityForResult(schoolIntent, 0);
        } else {
            if (data == null) {
                return;
            }
            Intent categoryIntent = new Intent(Bulletins.this,
                    BulletinsCategories.class);
            // The category names come from the loaded data. BulletinsCategories reads them back
            // with getStringArrayListExtra("categories").
            categoryIntent.putStringArrayListExtra("categories", (ArrayList) data.getItem().getCategories());
            startActivityForResult(categoryIntent, 0);
        }
    }

    /**
     * Holds the row's child views in the row tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView dot;
        TextView label;
        TextView description;
        TextView date;

        public ViewHolder(View row) {
            label = (TextView) row.findViewById(R.id.bulletins_row_title);
            description = (TextView) row.findViewById(R.id.bulletins_row_desc);
            date = (TextView) row.findViewById(R.id.bulletins_row_date);
            dot = (ImageView) row.findViewById(R.id.bulletins_row_dot);
        }
    }

    class CustomAdapter extends ArrayAdapter<NewsItem> {
        private int resourceID;

        CustomAdapter(Context context, List<NewsItem> objects, int resource) {
            super(context, resource, objects);
            resourceID = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The dot background tint is applied once, when the row is inflated; recycled rows
                // keep it.
                convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resourceID, null);
                holder = new ViewHolder(convertView);
                        holder.dot.getBackground().setColorFilter(context.getResources().getColor(R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setSelected(true);
            holder.label.setText(getItem(position).getTitle());
            String shortdes = getItem(position).getShortdescription();

            if (shortdes != null && !shortdes.isEmpty()) {
                holder.description.setText(Html.fromHtml(shortdes));
            } else {
                holder.description.setText("");
            }

            String pubDate = getItem(position).getPubDate();
            String date = getDateString(pubDate);
            holder.date.setText(date);
            // Both branches set the dot, because a recycled row still shows the previous item's
            // state. Read items show only the tinted background; unread items get the tinted blue
            // circle.
            if (mPrefs.getBoolean(getItem(position).getiServGUID(), false)) {//"checked" check from sharedpref default false
                holder.dot.setImageDrawable(null);
                holder.dot.getBackground().setColorFilter(context.getResources().getColor(R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
            } else {
                holder.dot.setImageResource(R.drawable.bluecircle);
                holder.dot.getDrawable().setColorFilter(context.getResources().getColor(R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
            }
            return context.getCustomRow(context, convertView);
        }
    }

    @Override
    protected void setList() {

        // A non-empty strFilterBy keeps only items whose category matches it ignoring case, e.g.
        // "Sports" matches "sports".
        if (strFilterBy.length() > 0) {
            /**
             * This block will be used if user selects specific
             * Category(filterByCatgory)
             */
            newsItems = new ArrayList<>();

            for (NewsItem item : data.getItem().getNewsItems()) {

                if (item.getCategory().equalsIgnoreCase(strFilterBy)) {
                    // The item's own description is overwritten with its plain text. Markup is
                    // therefore gone for every later use of that item, including the copy sent to
                    // BulletinsDetails.
                    String html = Html.fromHtml(item.getDescription()).toString();
                    item.setDescription(html);
                    newsItems.add(item);
                }
            }
            listView.setAdapter(new CustomAdapter(Bulletins.this, newsItems, R.layout.bulletins_bulletins_row));
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
        } else {
            /**
             * This block will be used to show the full list on default page load
             */
            newsItems = new ArrayList<>();

            for (NewsItem item : data.getItem().getNewsItems()) {
                String html = Html.fromHtml(item.getDescription()).toString();
                item.setDescription(html);
                newsItems.add(item);
            }
            listView.setAdapter(new CustomAdapter(Bulletins.this,
                    newsItems, R.layout.bulletins_bulletins_row));
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
            // The categories button appears only on the unfiltered list, and only when there are
            // at least two categories to choose between.
            if (data.getItem().getCategories().size() > 1) {
                forwardButton.setVisibility(View.VISIBLE);
                forwardTextView.setText(getResources().getString(
                        R.string.categories));
                forwardTextView.setVisibility(View.VISIBLE);
            }
        }
        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    @Override
    public void onGsonReceived(Object result, int statuscode) {

        // A status other than 200, a null result and an empty item list all end in the same
        // no-data message.
        if (statuscode == HttpURLConnection.HTTP_OK) {
            data = (BulletinsData) result;
            if (data != null && !data.getItem().getNewsItems().isEmpty()) {

                // Html.fromHtml runs once per item, so the conversion is done off the main thread.
                // The adapter is set only in onPostExecute.
                new AsynLoadDataFromHTML().execute();
            } else {
                progressBar.setVisibility(View.GONE);
                backgroundTextView.setVisibility(View.VISIBLE);
                backgroundTextView.setText(getString(R.string.noBulletinData));
            }
        } else {
            progressBar.setVisibility(View.GONE);
            backgroundTextView.setVisibility(View.VISIBLE);
            backgroundTextView.setText(getString(R.string.noBulletinData));
        }
    }

    /**
     * Builds newsItems in the background with the same filter and HTML-to-text rules as setList,
     * and shows the categories button as setList does.
     */
    class AsynLoadDataFromHTML extends AsyncTask<Void, Void, Void> {

        private final BulletinsData taskData = data;

        @Override
        protected Void doInBackground(Void... params) {

            // strFilterBy is read on the worker thread with the value it holds when the task runs.
            if (strFilterBy.length() > 0) {
                /**
                 * This block will be used if user selects specific
                 * Category(filterByCatgory)
                 */
                newsItems = new ArrayList<>();

                for (NewsItem item : taskData.getItem().getNewsItems()) {

                    if (item.getCategory().equalsIgnoreCase(strFilterBy)) {
                        String html = Html.fromHtml(item.getDescription()).toString();
                        item.setDescription(html);
                        newsItems.add(item);
                    }
                }

            } else {
                /**
                 * This block will be used to show the full list on default page load
                 */

                newsItems = new ArrayList<>();

                for (NewsItem item : taskData.getItem().getNewsItems()) {
                    String html = Html.fromHtml(item.getDescription()).toString();
                    item.setDescription(html);
                    newsItems.add(item);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, which is where the list's adapter may be
            // replaced.
            listView.setAdapter(new CustomAdapter(Bulletins.this, newsItems, R.layout.bulletins_bulletins_row));
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
            if (strFilterBy.length() == 0 && taskData.getItem().getCategories().size() > 1) {
                forwardButton.setVisibility(View.VISIBLE);
                forwardTextView.setText(getResources().getString(R.string.categories));
                forwardTextView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            setListPositon();

            super.onPostExecute(result);
        }
    }

    /**
     * Writes "bulletins_all_read" false as soon as one item in newsItems has no read flag, and
     * true only when every item has one. Under a category filter, items outside it are not
     * checked. An empty list counts as all read. Before any list is built, the flag is left
     * unchanged.
     */
    private void UpdateAllReadForBadgeCount() {
        if (newsItems != null) {
            for (NewsItem item : newsItems) {
                if (!mPrefs.getBoolean(item.getiServGUID(), false)) {
                    mPrefs.edit().putBoolean("bulletins_all_read", false).apply();
                    return;
                }
            }
            mPrefs.edit().putBoolean("bulletins_all_read",true).apply();
        }
    }
}
