/*
 * Lets the user pick instances from a list stored in GroupDB, filtering it as they type into the
 * search box. The list is downloaded again from the instances feed when it is forced, stale or too
 * short, and the result is merged into GroupDB off the main thread. Leaving through Next or Back
 * goes through onBackPressed, which starts a feed zip download. Unless back navigation was
 * allowed, the screen then waits for a local FEED_RETRIEVED broadcast, which runs InstanceLoader
 * before opening the main screen. The fields progressType, loadingTheme, canGoBack and adapter
 * carry state between these steps.
 */
package com.talredex.Mirivex.instance_units;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Tasks.ResDownloaderTask;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.adapters.InstanceAdapter;
import com.talredex.Mirivex.instance_units.models.Instances;
import com.talredex.Mirivex.instance_units.task.InstanceLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class InstancePickerActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = InstancePickerActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private InstanceAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText etSearch;
    private TextView tvCancel;
    private TextView tvNoResults;
    private TextView tvBack;
    private TextView tvNext;
    private ProgressBar progressBar;
    private BroadcastReceiver receiver;
    /**
     * Comes from the "back_button" extra; when true, Back closes at once, and when false the main
     * screen is opened once the instance data has loaded.
     */
    private boolean canGoBack = false;
    /**
     * Set when leaving without canGoBack, so further back presses are ignored until the broadcast
     * receiver's loader callback clears it.
     */
    private boolean loadingTheme = false;
    /**
     * 0 means progress is shown with the progress bar; any other value uses the swipe-refresh
     * spinner, and hideProgress resets it to 0.
     */
    private int progressType = 0;
    /**
     * Kept so onStop can cancel a download still in flight.
     */
    private DownloadOrRetreiveTask downloadTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instance_picker);
        this.canGoBack = getIntent().getBooleanExtra("back_button", false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        // Exactly one of Back or Next is visible, chosen by canGoBack.
        tvNext.setVisibility(!canGoBack ? View.VISIBLE : View.GONE);
        tvNoResults = (TextView) findViewById(R.id.tv_no_results);
        initViews();
    }

    private void initViews() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        tvCancel.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvBack.setOnClickListener(canGoBack ? this : null);
        tvBack.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text entered, Cancel appears and the search glass icon is removed; once the
                // box is empty, the icon is restored with 8 px padding.
                if (s.length() > 0)
                {
                    tvCancel.setVisibility(View.VISIBLE);
                    etSearch.setCompoundDrawables(null,null,null,null);
                    etSearch.setCompoundDrawablePadding(0);
                } else
                {
                    tvCancel.setVisibility(View.GONE);
                    etSearch.setCompoundDrawablePadding(8);
                    etSearch.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(InstancePickerActivity.this, R.drawable.search_glass), null, null, null);
                }
                String searchText = s.toString();
                // An empty query shows the full active list again with the default adapter.
                if (searchText.isEmpty()) {
                    tvNoResults.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    final List<Instances.InstanceItem> items = GroupDB.getInstance().getActiveInstances();
                    adapter = null;
                    setInstanceList(items);
                }
                else {
                    // A null or empty match hides the list and shows the no-results text;
                    // otherwise the matches get their own adapter, built with the extra true
                    // argument.
                    final List<Instances.InstanceItem> items = GroupDB.getInstance().getActiveSearchInstances(searchText);
                    if (items == null || items.isEmpty()) {
                        tvNoResults.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    else {
                        adapter = null;
                        adapter = new InstanceAdapter(items, true);
                        recyclerView.setAdapter(adapter);
                        tvNoResults.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.orange),
                ContextCompat.getColor(this, R.color.green),
                ContextCompat.getColor(this, R.color.blue));

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Switches progress to the swipe spinner and forces a download, ignoring
                        // the cached list.
                        progressType = 1;
                        retrieveData(true);
                    }
                }
        );
        ApplicationController.sendTrackerAppScreen(this, "Pick Organizations");
        // fetch first time
        if (!DataManager.getInstance().getBoolean("updated_v25")) {
            DataManager.getInstance().setBoolean("updated_v25", true);
            retrieveData(true);
        }
        else {
            retrieveData(false);
        }
    }

    private void retrieveData(boolean forced) {
        try {
            showProgress();
            final List<Instances.InstanceItem> items = GroupDB.getInstance().getActiveInstances();
            // The cached list is shown without a request only when it is under an hour old, the
            // load is not forced, and items is null or has more than one entry. For example, 3
            // items loaded 20 minutes ago are shown straight from GroupDB, while 1 item always
            // triggers a download.
            if (!isRefresh() && !forced
                    && (items == null || items.size() > 1)) {
                hideProgress();
                setInstanceList(items);
            } else {
                downloadTask = new DownloadOrRetreiveTask(InstancePickerActivity.this, "request_instances",
                        "request_instances",
                        "request_instances",
                        Utils.buildFeedUrl(this, R.string.instancesFeed),
                        new Instances(),
                        Instances.class, false,
                        new OnGsonRetreivedListener() {
                            @Override
                            public void onGsonReceived(Object object, int resultCode) {
                                // Only code 200 with a non-null object counts as success. Anything
                                // else shows the retry dialog.
                                if (resultCode == HttpURLConnection.HTTP_OK && object != null) {
                                    // Records the time of this successful fetch, which isRefresh
                                    // compares against.
                                    DataManager.getInstance().setLong("InstanceLoadTime", Calendar.getInstance().getTimeInMillis());
                                    processFeedData(((Instances) object).getInstance());
                                } else {
                                    getRetryAlertDialog().show();
                                }
                            }
                        });
                downloadTask.execute();
            }
        } catch (Exception e) {
            // Any exception here is only logged.
            Timber.d(e.getMessage());
        }
    }

    private void processFeedData(List<Instances.InstanceItem> instanceList) {
        final long startTime = System.currentTimeMillis();
        Timber.d("started at:"+startTime/1000);
        // The merge runs on the io scheduler and its completion runs on the main thread, so
        // database writes stay off the UI thread while list updates stay on it.
        Observable.create(e-> {
            if (instanceList != null) {
                if (!instanceList.isEmpty()) {
                    // Keyed by instance id, so when ids repeat the later item wins and the
                    // duplicates collapse into one entry.
                    Map<String, Instances.InstanceItem> itemMaps = new HashMap<>();
                    for (Instances.InstanceItem item : instanceList) {
                        itemMaps.put(item.getInstanceId(), item);
                    }
                    // The instance whose id is in R.string.instance_id starts selected, but the
                    // loop below can override this. For example, if the stored copy of that id has
                    // isSelected false, the item ends up unselected.
                    if (itemMaps.containsKey(getString(R.string.instance_id))) {
                        Instances.InstanceItem instanceItem = itemMaps.get(getString(R.string.instance_id));
                        instanceItem.setSelected(true);
                    }
                    final List<Instances.InstanceItem> items = GroupDB.getInstance().getActiveInstances();
                    // Copies each stored item's selection onto the fresh item with the same id, so
                    // user choices survive a refresh; stored ids that are no longer in the feed
                    // are dropped.
                    for (Instances.InstanceItem item : items) {
                        Instances.InstanceItem matchedItem = itemMaps.get(item.getInstanceId());
                        if (matchedItem != null) {
                            matchedItem.setSelected(item.isSelected());
                        }
                    }
                    instanceList.clear();
                    // Rebuilt from the map values, so the order follows HashMap iteration rather
                    // than the feed order.
                    instanceList.addAll(itemMaps.values());
                    // The whole stored set is replaced: every instance is removed first, then the
                    // merged list is added.
                    GroupDB.getInstance().removeInstances();
                    GroupDB.getInstance().addInstances(instanceList);
                }
                // Clears the list passed in, which is the same list object the callback took from
                // the downloaded Instances.
                instanceList.clear();
            }
            // One value is emitted, even for a null or empty feed; in that case nothing is written
            // and the UI just reloads from GroupDB.
            e.onNext(true);
            e.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnComplete(()-> {
            setInstanceList(GroupDB.getInstance().getActiveInstances());
            hideProgress();
            Timber.d("finished in milli sec:"+(System.currentTimeMillis() - startTime));
        }).doOnError(e-> {
            // An error in the merge also offers a retry.
            getRetryAlertDialog().show();
            hideProgress();
        }).subscribe(done -> { }, Throwable::printStackTrace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume, so its inProgress guard starts false again;
        // because it is unregistered in onPause, broadcasts are handled only while the screen is
        // in the foreground.
        receiver = new FeedBroadcastReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(InstancePickerActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FEED_RETRIEVED");
        localBroadcastManager.registerReceiver(receiver, intentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(InstancePickerActivity.this).unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // While waiting for instance data, back presses do nothing.
        if (loadingTheme) return;
        showProgress();
        // The zip download starts on every accepted back press, whether or not the screen then
        // closes.
        ResDownloaderTask resDownloaderTask = new ResDownloaderTask();
        resDownloaderTask.downloadFeedZip();
        // With canGoBack the screen closes at once; otherwise the progress stays shown until the
        // FEED_RETRIEVED receiver finishes loading.
        if (canGoBack) {
            finish();
        } else {
            loadingTheme = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (downloadTask != null) {
            // Cancels any pending feed download once the screen is no longer visible.
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            if (etSearch != null) {
                etSearch.setText("");
                tvCancel.setVisibility(View.GONE);
            }
            final List<Instances.InstanceItem> items = GroupDB.getInstance().getActiveInstances();
            adapter = null;
            setInstanceList(items);
        } else if (id == R.id.tv_next) {
            // The keyboard is hidden only while the search box is attached to a window, since the
            // window token is needed.
            if (etSearch != null && etSearch.getWindowToken() != null) { // Hide the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (adapter != null) {
                // The "is_welcome" flag is stored only when a list adapter exists.
                DataManager.getInstance().setBoolean("is_welcome", true);
            }
            // Next and Back both leave through onBackPressed, so they share its loadingTheme guard
            // and zip download.
            onBackPressed();
        } else if (id == R.id.tv_back) {
            onBackPressed();
        }
    }

    private void setInstanceList(List<Instances.InstanceItem> items) {
        adapter = new InstanceAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    private AlertDialog getRetryAlertDialog() {
        // Hides progress as soon as the dialog is built. Because the dialog cannot be cancelled,
        // the user must choose either Retry, which forces a download, or Cancel, which closes the
        // screen.
        hideProgress();
        return new AlertDialog.Builder(InstancePickerActivity.this)
                .setMessage("Unable to retrieve data from server! Please try again")
                .setCancelable(false).setPositiveButton("Retry", (dialog, which) -> retrieveData(true))
                .setNegativeButton("Cancel", (dialog, which) -> finish()).create();
    }

    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Hide progress, based on the type
     */
    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            // Resets to the progress bar, so only a swipe refresh uses the spinner.
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private boolean isRefresh() {
        // A missing key gives 0, so the difference spans the whole epoch and the list counts as
        // stale on first use.
        final long instanceLoadTime = DataManager.getInstance().getLong("InstanceLoadTime", 0L);
        final Calendar calendar = Calendar.getInstance();
        Timber.d("InstanceLoadTime: " + instanceLoadTime);
        Timber.d("calendar.getTimeInMillis(): " + calendar.getTimeInMillis());
        long diff = calendar.getTimeInMillis() - instanceLoadTime;
        Timber.d("diff: " + diff);
        // Integer division counts whole hours. For example, 59 minutes is 3,540,000 ms, which
        // gives 0 (not stale), while 61 minutes gives 1 (stale); diffMinutes is only logged.
        long diffHours = diff / (60 * 60 * 1000);
        long diffMinutes = diff / (60 * 1000) % 60;
        Timber.d("diffHours: " + diffHours);
        Timber.d("diffMinutes: " + diffMinutes);
        return diffHours >= 1;
    }

    private class FeedBroadcastReceiver extends BroadcastReceiver {

        /**
         * Stops repeated broadcasts from starting a second InstanceLoader for the same receiver.
         */
        boolean inProgress;

        @Override
        public void onReceive(Context context, Intent intent) {
            doPostAction();
        }

        private void doPostAction() {
            if (inProgress) {
                return;
            }
            inProgress = true;
            // When loading ends, this clears loadingTheme, opens the main screen only if back
            // navigation was not allowed, and always finishes this screen.
            new InstanceLoader(InstancePickerActivity.this, () -> {
                loadingTheme = false;
                if (!canGoBack) {
                    startActivity(Utils.switchMainScreen(ApplicationController.getInstance(), InstancePickerActivity.this,
                            ApplicationController.isInPrimaryUI()));
                }
                finish();
            }).loadInstanceData();
        }
    }

}
