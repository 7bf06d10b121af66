/*
 * Shows the campus tour menu. Each time the activity resumes, it either downloads the tour feed
 * into the TourFeed singleton through TourFeedParser or reuses tours the singleton already holds,
 * then rebuilds the rows. The list is a welcome row followed by one row per tour, inflated by
 * CurvedListAdapter into a LinearLayout and tagged with its index. Clicks go to this activity: the
 * welcome row opens WelcomeTour, the first tour opens TourMap, and later tours open TourList,
 * after the tour's map type is saved to preferences. The singleton is cleared on destroy and on
 * both back paths, so the next visit downloads again. A failed download shows a dialog that closes
 * the activity.
 */
package com.talredex.Mirivex.CampusTour.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;
import com.talredex.Mirivex.CampusTour.Parser.TourFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class CampusTour extends BaseFrameActivity implements View.OnClickListener, OnFeedRetreivedListener {

    public static final String TAG = "CampusTourActivity";
    private ImageView imgTour;

    protected int[] resources = {R.drawable.tourtoprow, R.drawable.tourmiddlerow,
            R.drawable.tourbottomrow, R.color.curvedlist_row_title_color, R.color.black,
            R.drawable.toursinglerow};

    protected Map<String, Drawable> icons = new HashMap<String, Drawable>();

    protected TourFeed tourFeed;

    protected ArrayList<CurvedListItem> curvedListItems;

    protected static final int LOCATION_SETTINGS = 999;

    protected LinearLayout listLayout;

    private LinearLayout menuLayoutContainer;

    private int callingFromModule;

    private String strTitle;

    private DownloadOrRetreiveTask downloadTask;
    private Integer clickIndex;

    /**
     * Ids passed to showDialog and handled in onCreateDialog.
     */
    private final static int DIALOG_NO_NET = 0;
    private final static int DIALOG_OOM = 1;

    private final static int DIALOG_NO_GPS_FIX = 2;

    /**
     * Sizes in device pixels: at density 2.0, getWidth gives 400 and getHeight 160. displayImage
     * multiplies by density again, so the Glide override becomes 800×320.
     */
    private Utils.ImageConfig tourSize = new Utils.ImageConfig() {

        @Override
        public int getWidth() {
            return (int) (ApplicationController.density * 200);
        }

        @Override
        public int getHeight() {
            return (int) (ApplicationController.density * 80);
        }

        @Override
        public boolean isFixAspect() {
            return false;
        }
    };

    /**
     * Clears the view's background and tag, then lets Glide load the URL. The size override
     * applies only when a config is given, and it is followed by resource disk caching, no
     * animation and fitCenter. Any exception is printed and swallowed, so a failed load leaves the
     * image empty instead of crashing.
     */
    public static void displayImage(String url, Context context, ImageView imageView,
                                    Utils.ImageConfig imageConfig) {
        try {
            imageView.setBackgroundDrawable(null);
            imageView.setTag(null);
            RequestOptions options = new RequestOptions();
            if (imageConfig != null) {
                options.override((int) (imageConfig.getWidth() * ApplicationController.density),
                        (int) (imageConfig.getHeight() * ApplicationController.density)).fitCenter();
            }
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().fitCenter();
            Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the contentView for the activity
        setContentPane(R.layout.campustour_campustour_main);

        // Defaults to 19 when absent; the id becomes the feed's mid parameter and is built into
        // the task's name string.
        callingFromModule = this.getIntent().getIntExtra("ModuleID", 19);
        strTitle = this.getIntent().getStringExtra("Title");
        if (strTitle == null) {
            strTitle = getResources().getString(R.string.campusTour);
        }
        setActivityTitle(strTitle);

        menuLayoutContainer = (LinearLayout) findViewById(R.id.campustour_main_top_container);

        imgTour = (ImageView) findViewById(R.id.campustour_main_logo);

        setListIcons();
    }

    protected void setListIcons() {
        icons.put("start", Utils.getDrawable(context, null, R.drawable.start));
        icons.put("welcome", Utils.getDrawable(context, null, R.drawable.welcome));
        icons.put("restaurants", Utils.getDrawable(context, null, R.drawable.restaurants));
        icons.put("places", Utils.getDrawable(context, null, R.drawable.places));
        icons.put("tour_default", Utils.getDrawable(context, null, R.drawable.start));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar is shown on every resume, and setList hides it again once the rows
        // exist.
        progressBar.setVisibility(View.VISIBLE);
        // Download the tour feed or retrieve it from storage
        if (TourFeed.getInstance().getTours() == null) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
            params.add(new BasicNameValuePair("mid", callingFromModule + ""));
            // The first string embeds the module id, so module 19 yields "CampusTour_19"; results
            // come back through onFeedRetrevied on this activity.
            downloadTask = new DownloadOrRetreiveTask(this, "CampusTour_" + callingFromModule,
                    getResources().getString(R.string.tourFeed), Utils.buildFeedUrl(
                    getApplicationContext(), R.string.tourFeed, params), new TourFeedParser(),
                    true, this);
            downloadTask.execute();
        } else {
            // Reusing cached tours goes through the same 200 (HTTP_OK) path, so the list is
            // rebuilt from the singleton.
            onFeedRetrevied(200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tourFeed = null;
        // Clears the singleton and cancels any pending download with interruption, so a later
        // visit starts with a fresh request.
        TourFeed.destroy();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    public void onClick(View v) {
        Timber.d(Integer.toString(v.getId()));
        // Tags come from setupListElements, and subtracting 1 accounts for the welcome row.
        // Tapping the third row, tag 2, gives clickIndex 1, which opens TourList with tourIndex 1.
        clickIndex = (Integer) v.getTag();
        clickIndex = clickIndex - 1;
        Timber.d("Index" + clickIndex);
        Intent intent = new Intent();
        intent.putExtra("Title", strTitle);
        String mapType = null;
        // With no tours, every tap, the welcome row included, returns before anything is launched.
        if (tourFeed == null || tourFeed.getTours() == null || tourFeed.getTours().isEmpty()) {
            return;
        }
        if (clickIndex == -1) {
            intent.setClass(this, WelcomeTour.class);
            // WelcomeTour receives the first tour's title as indexTitle.
            intent.putExtra("indexTitle", tourFeed.getTours().get(0).getTitle());
        } else {
            // Only the first tour opens the map directly; every later tour opens a list.
            if (clickIndex == 0) {
                intent.setClass(this, TourMap.class);
                intent.putExtra("tourIndex", clickIndex);
                intent.putExtra("Title", tourFeed.getTours().get(clickIndex).getTitle());
                mapType = tourFeed.getTours().get(clickIndex).getMapType();
            } else {
                intent.setClass(this, TourList.class);
                intent.putExtra("Title", tourFeed.getTours().get(clickIndex).getTitle());
                intent.putExtra("tourIndex", clickIndex);
                mapType = tourFeed.getTours().get(clickIndex).getMapType();
            }
        }
        // mapType stays null for the welcome row, so preferences change only for tour rows; commit
        // writes before the launch.
        if (mapType != null) {
            SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE)
                    .edit();
            edit.putString("mapMode_tour", mapType);
            edit.commit();
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Only DIALOG_NO_NET and DIALOG_OOM build dialogs, and both finish the activity on Ok; any
     * other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (dialogId) {
            case DIALOG_NO_NET:

                builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                return builder.create();
            case DIALOG_OOM:
                builder.setMessage("Not enough memory available to perform this operation ")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                return builder.create();

        }
        return null;
    }

    /**
     * Needs tourFeed set, which onFeedRetrevied does right before calling it. The tag set here is
     * cleared again inside displayImage.
     */
    private void setList() {
        menuLayoutContainer.removeAllViews(); // Clean UP

        imgTour.setTag(tourFeed.getStartImage());
        CampusTour.displayImage(tourFeed.getStartImage(), this, imgTour, tourSize);
        final int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        final int DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        // Pads 20dp on the sides and 10dp on top.
        listLayout.setPadding(DIP_20, DIP_10, DIP_20, 0);
        setupListElements();
        menuLayoutContainer.addView(listLayout);
        progressBar.setVisibility(View.GONE);
    }

    protected void setupListElements() {
        curvedListItems = new ArrayList<CurvedListItem>();
        // The welcome row is always added; when the feed has no welcome description, its title and
        // subtitle stay unset.
        CurvedListItem welcomeItem = new CurvedListItem();
        if (tourFeed != null && tourFeed.getWelcomeDescription() != null
                && !TextUtils.isEmpty(tourFeed.getWelcomeDescription().getTitle())) {
            welcomeItem.setTitle(tourFeed.getWelcomeDescription().getTitle());
        }
        if (tourFeed != null && tourFeed.getWelcomeDescription() != null
                && !TextUtils.isEmpty(tourFeed.getWelcomeDescription().getSubTitle())) {
            welcomeItem.setSubTitle(tourFeed.getWelcomeDescription().getSubTitle());
            Timber.d(tourFeed.getWelcomeDescription().getSubTitle());
        }
        welcomeItem.setIcon(getResources().getDrawable(R.drawable.welcome));
        curvedListItems.add(welcomeItem);
        if (tourFeed.getTours().size() > 0) {

            // One row per tour in feed order, so row i+1 stands for tour i, which matches the
            // minus 1 in onClick.
            for (int i = 0; i < tourFeed.getTours().size(); i++) {
                CurvedListItem tourItem = new CurvedListItem();
                tourItem.setTitle(tourFeed.getTours().get(i).getTitle());
                tourItem.setSubTitle(tourFeed.getTours().get(i).getSubtitle());
                tourItem.setImageURL(tourFeed.getTours().get(i).getImageNameUrl());
                // A custom drawable for the tour's image name wins; otherwise "tour_default",
                // which uses the start drawable, is used.
                Drawable customDrawable = Utils.getCustomDrawable(context, tourFeed.getTours()
                        .get(i).getImageName());
                if (customDrawable != null) {
                    tourItem.setIcon(customDrawable);
                } else {
                    tourItem.setIcon(icons.get("tour_default"));
                }
                curvedListItems.add(tourItem);
            }
        }
        CurvedListAdapter curvedListAdapter = new CurvedListAdapter(this, curvedListItems,
                resources);

        for (int i = 0; i < curvedListAdapter.getCount(); i++) {
            View v = curvedListAdapter.getView(i, null, null);
            // The tag carries the index that onClick reads, and the id set below gives each row a
            // focus id equal to its index.
            v.setTag(i);
            Timber.d(v.getTag().toString());
            v.setOnClickListener(this);
            listLayout.addView(v);
            listLayout.getChildAt(i).setId(i);
        }

        Utils.enableFocusToLayoutItems(listLayout);

        if (!curvedListAdapter.isEmpty()) {

            int lastItem = curvedListAdapter.getCount() - 1;
            // The last row's own id is handed to the base class's focus-flow helper.
            setFocusFlowRightToBB(listLayout.getChildAt(lastItem), listLayout.getChildAt(lastItem)
                    .getId());
            // Moving focus left from the first row goes to the top bar's left arrow.
            listLayout.getChildAt(0).setNextFocusLeftId(R.id.common_topbar_leftarrow);

        }
    }

    /**
     * On any status other than HTTP_OK, the no-network dialog is shown, and its Ok button finishes
     * the activity.
     */
    public void onFeedRetrevied(int feedRequestStatus) {
        if (feedRequestStatus == HttpURLConnection.HTTP_OK) {
            // Get data from Singleton
            tourFeed = TourFeed.getInstance();
            progressBar.setVisibility(View.GONE);
            setList();
        } else {
            // Something Wrong With Access to Feed
            showDialog(DIALOG_NO_NET);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing here as well keeps a back navigation from leaving tours in the singleton for
        // the next visit.
        TourFeed.destroy();
    }

    @Override
    protected void onBackButtonPressed(View v) {
        super.onBackButtonPressed(v);
        TourFeed.destroy();
    }

}
