/*
 * Runs the launch screen: a timer animates loading dots and, on its first tick, starts loading
 * once. If instances are already stored, the instances feed is fetched to prune removed ones
 * before the resource download; otherwise the download starts straight away. callResDownloader
 * runs on an I/O thread and downloads the feed archive and images. It then either loads the stored
 * instance and switches to the main screen, or, with no stored instance, shows a welcome layout
 * whose add and skip buttons are handled in onClick. feedRetrieved, set on either path, ends the
 * dot timer.
 */
package com.talredex.Mirivex;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Tasks.ResDownloaderTask;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;
import com.talredex.Mirivex.instance_units.InstancePickerActivity;
import com.talredex.Mirivex.instance_units.models.Instances;
import com.talredex.Mirivex.instance_units.task.InstanceLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Mirivex extends AppCompatActivity implements View.OnClickListener {
    private ImageView loadingDots;
    private Timer timer;
    /**
     * Read once in onCreate. It chooses between the feed-check path and the direct download path,
     * and decides whether the download emits true or false.
     */
    private boolean isDbInstancePresent;
    /**
     * Index of the dot image last shown; runnable keeps it within 0–8.
     */
    private int dotCounter;
    private int[] loadingDotImages = new int[]{R.drawable.dot_a, R.drawable.dot_b, R.drawable.dot_c, R.drawable.dot_d, R.drawable.dot_e, R.drawable.dot_f, R.drawable.dot_g, R.drawable.dot_h, R.drawable.dot_i};
    private final int REQUEST_PERMISSION = 102;
    private Disposable disposable;
    /**
     * Set on the first timer tick that gets past the stop checks, so loading starts only once
     * however many ticks follow.
     */
    private volatile boolean loadingData;
    /**
     * Created with the activity, so posts from the Timer thread run runnable on the main thread.
     */
    private Handler mTimerHandler = new Handler();

    /**
     * Set when either load path finishes; the next tick then stops the timer.
     */
    boolean feedRetrieved = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Clears any instance data kept in the static map, so this launch starts empty.
        if (null != InstanceData.dataMap) {
            InstanceData.dataMap.clear();
        }
        isDbInstancePresent = GroupDB.getInstance().isInstancesAvailable();

        View mainView = findViewById(R.id.main_mainlayout);
        loadingDots = (ImageView) findViewById(R.id.main_image);
        // A custom "homepage.png", when one is found, replaces the layout's background.
        Drawable d = Utils.getCustomDrawable(this, "homepage.png");
        if (d != null) {
            mainView.setBackground(d);
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Written on every launch, before the first timer tick can start a download.
        ApplicationController.getInstance().getPrefs().edit().putBoolean("use_internal_storage", true).apply();
        startTimer();
        // Shows a dev-mode label when either the group host or the main host string starts with
        // "dev.".
        if (getString(R.string.groupHost).startsWith("dev.") || getString(R.string.hostServer).startsWith("dev.")) {
            View devMode = findViewById(R.id.tv_dev_mode);
            devMode.setVisibility(View.VISIBLE);
        }
        ApplicationController.sendTrackerAppScreen(this, "App Launched");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimerHandler.removeCallbacks(null);
        stopTimer();
        // After this, a post from a tick already under way hits a null handler; the
        // TimerTask drops that exception.
        mTimerHandler = null;
    }

    private void callResDownloader() {
        // The class lock and the disposable check together allow only one download chain to be set
        // up, even when calls come from different threads.
        synchronized (Mirivex.class) {
            if (disposable != null) {
                return;
            }
            disposable = Observable.create((ObservableEmitter<Boolean> emitter) -> {
                ResDownloaderTask resDownloader = new ResDownloaderTask();
                resDownloader.downloadFeedZip();
                resDownloader.downloadImages();
                // With stored instances, removed ones are pruned again and the current instance is
                // loaded; its listener switches to the main screen. A second loader without a
                // listener loads data for all instances.
                if (isDbInstancePresent) {
                    removeDeletedInstances();
                    InstanceLoader il = new InstanceLoader(Mirivex.this,
                            new InstanceLoader.CompleteListener() {
                                @Override
                                public void onCompleted() {
                                    // On this path the stream emits only when this listener runs,
                                    // so the subscriber's true branch does nothing and navigation
                                    // happens here.
                                    startActivity(Utils.switchMainScreen(ApplicationController.getInstance(), Mirivex.this, ApplicationController.isInPrimaryUI()));
                                    Mirivex.this.finish();
                                    feedRetrieved = true;
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                }
                            });
                    il.loadSingleInstanceData(getString(R.string.instanceName));
                    new InstanceLoader(Mirivex.this, null).loadInstanceData();

                } else {
                    // false tells the subscriber to show the first-run welcome layout.
                    emitter.onNext(false);
                    emitter.onComplete();
                }

            }).doOnComplete(() -> Log.d("Mirivex", "doOnCompleted"))
                    .doOnError(throwable -> Log.d("Mirivex", "Decompress failed" + throwable.getMessage()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(hasInstance -> {
                        // With no stored instance, the splash is replaced by a welcome layout
                        // whose add and skip buttons call onClick. Setting feedRetrieved stops the
                        // dots.
                        if (!hasInstance) {
                            feedRetrieved = true;
                            setContentView(R.layout.activity_units_welcome);
                            TextView mAddButton = (TextView) findViewById(R.id.tv_add_units);
                            mAddButton.setOnClickListener(Mirivex.this);
                            TextView mSkipButton = (TextView) findViewById(R.id.tv_skip_unit);
                            mSkipButton.setOnClickListener(Mirivex.this);
                        }
                    }, throwable -> Log.e("Mirivex", "Resource download failed", throwable));
        }
    }

    private void removeDeletedInstances() {
        // Requests the instances feed; the listener below runs whatever the response.
        DownloadOrRetreiveTask downloader = new DownloadOrRetreiveTask(this,
                "request_instances", "request_instances",
                "request_instances",
                Utils.buildFeedUrl(this, R.string.instancesFeed),
                new Instances(), Instances.class, false, new OnGsonRetreivedListener() {
            @Override
            public void onGsonReceived(Object model, int statusCode) {
                // Only a 200 response with a parsed model records the load time and deletes
                // instances whose status equals the instance_removed integer. Any other response
                // skips pruning.
                if (statusCode == HttpURLConnection.HTTP_OK && model != null) {
                    DataManager.getInstance().setLong("InstanceLoadTime", Calendar.getInstance().getTimeInMillis());
                    final Instances instance = (Instances) model;
                    List<Instances.InstanceItem> list = instance.getInstance();
                    final GroupDB db = GroupDB.getInstance();
                    for (Instances.InstanceItem v : list) {
                        if (v.getInstanceStatus() == getResources().getInteger(R.integer.instance_removed)) {
                            db.removeInstanceById(v.getInstanceId());
                        }
                    }
                }
                // Called whether or not the feed succeeded, so a failed fetch still moves on to
                // the resource download.
                callResDownloader();
            }
        });
        downloader.execute();
    }

    private void startTimer() {
        timer = new Timer("waitTimer");
        // First tick after 1000 ms, then every 300 ms. The tick only posts runnable, so all view
        // and state work happens on the handler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    mTimerHandler.post(runnable);
                } catch (Exception e) {
                }
            }
        }, 1000, 300);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // No dots and no loading once the activity is finishing.
            if (isFinishing())
                return;

            // Trace: when dotCounter is 7, the check sees 7, the counter becomes 8 and dot image 8
            // shows. On the next tick it resets to 0 and image 1 shows. Because the reset comes
            // first, feedRetrieved is what stops the timer.
            if (dotCounter == 8) {
                dotCounter = 0;
            }
            if (dotCounter++ >= 8 || feedRetrieved) {
                stopTimer();
                mTimerHandler.removeCallbacks(runnable);
                return;
            }

            updateDots(dotCounter);
            // Uses the same stored-instance check as onCreate to pick the loading path.
            if (!loadingData) {
                loadingData = true;
                if (isDbInstancePresent) {
                    removeDeletedInstances();
                } else {
                    callResDownloader();
                }
            }
        }
    };

    /**
     * Stores a selected default instance built from string resources, with sort order 1. Both
     * welcome buttons call this before moving on.
     */
    private void insertDefaultInstance() {
        Instances.InstanceItem item = new Instances.InstanceItem();
        item.setInstanceId(getString(R.string.default_instance_id));
        item.setInstanceName(getString(R.string.instanceName));
        item.setName(getString(R.string.app_name));
        item.setIcon(getString(R.string.default_icon));
        item.setImages(getString(R.string.default_image));
        item.setAppImages(getString(R.string.default_app_images));
        item.setSelected(true);
        item.setSortOrder(1);
        GroupDB db = GroupDB.getInstance();
        db.addInstance(item);
    }

    void updateDots(int position) {
        // position must be within 0–8, the index range of loadingDotImages.
        loadingDots.setImageDrawable(ContextCompat.getDrawable(this, loadingDotImages[position]));
        loadingDots.invalidate();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Add opens the instance picker and closes this screen.
        if (id == R.id.tv_add_units) {
            insertDefaultInstance();
            startActivity(new Intent(Mirivex.this, InstancePickerActivity.class));
            finish();
        } else if (id == R.id.tv_skip_unit) {
            // Skip disables its own button and shows the progress bar while the default instance
            // loads, then switches to the main screen and finishes.
            insertDefaultInstance();
            v.setEnabled(false);
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            InstanceLoader il = new InstanceLoader(Mirivex.this,
                    () -> {
                        startActivity(Utils.switchMainScreen(ApplicationController.getInstance(), Mirivex.this, ApplicationController.isInPrimaryUI()));
                        finish();
                    });
            il.loadSingleInstanceData(getString(R.string.instanceName));
        }
    }
}
