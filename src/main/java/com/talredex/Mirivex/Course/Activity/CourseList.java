/*
 * Shows one folder of course entries as a list, with courses first and then subfolders, and acts
 * on whichever row is tapped. The folder comes either from the intent extras or from a feed
 * download; onFeedRetrevied takes the HTTP status and reads the parsed folder from the same
 * parser. setList then builds CustomAdapter. Each row's tag tells onListClicked what to do: dial a
 * number, open a map, stream an mp3 in place, show details, open a web view, or push another
 * CourseList one folder deeper. Audio state lives in static fields, so all stacked instances share
 * it. A background thread posts the playback position every 500 ms to threadHandler, which redraws
 * the seek bar.
 */
package com.talredex.Mirivex.Course.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Course.Model.Course;
import com.talredex.Mirivex.Course.Model.Folder;
import com.talredex.Mirivex.Course.Parser.CourseHandler;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;
import com.talredex.Mirivex.pkard.PkardWebViewActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class CourseList extends BaseRetrieveListActivity {
    private static final String TAG = "CourseList";
    /**
     * Feed URL that retreiveFeed builds; it is only set when a download is needed.
     */
    protected String strURL = null;
    protected String header = null;
    /**
     * String resource id of the feed endpoint. It defaults to the courses feed and is passed on to
     * child screens.
     */
    protected int feedResource = 0;
    /**
     * Also serves as the first part of the download cache key, together with moduleID.
     */
    protected int headerResource = 0;
    /**
     * Sent to the feed as "mid". The value 1109 turns on the Help link and the startup dialog.
     */
    protected int moduleID;
    /**
     * The default 11 means no "smid" argument is added to the feed request.
     */
    protected int submoduleID;
    protected String title;
    protected String param;

    /**
     * Folder being shown. It stays null until it arrives in the extras or from the parser.
     */
    private Folder folder = null;
    private String iservguid = null;
    /**
     * Handed to the download task; onFeedRetrevied reads its folder afterwards.
     */
    private final CourseHandler parser = new CourseHandler();
    private CustomAdapter adapter;
    /**
     * When true, a folder with a single row is still listed instead of opening that row at once.
     */
    private boolean showSingleItem = false;
    private ProgressDialog mProgressDialog;
    private View playerControls;
    private SeekBar seekbar;
    private TextView tvTotalLength, tvCurPos;
    private ImageView ivPlay, ivNext, ivPrev;
    private View headerView;
    /**
     * When true, retreiveFeed calls setList without downloading, even if no folder is set.
     */
    private static boolean fromDetails;
    /**
     * One player shared by every instance. onDestroy may leave it alive so a track keeps playing
     * after this screen closes.
     */
    static MediaPlayer mp;
    /**
     * Course index of the current track in this folder. Prev, next, auto-advance and the adapter's
     * pause-icon match all use it.
     */
    int trackIndex = 0;
    /**
     * This Handler is built with no Looper argument, so it binds to the thread that creates the
     * activity, the main thread. That lets the progress thread hand seek bar updates to it safely.
     */
    private final Handler threadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String totalLength = "";
            // The position in milliseconds travels in msg.what, not in a payload object.
            final int curPos = msg.what;
            seekbar.setMax(duration);
            seekbar.setProgress(curPos);
            // Formats the duration for display; for example, 185000 ms becomes "03:05".
            totalLength = getSongLength(duration);
            tvTotalLength.setText(totalLength);
            // Shows the buffered amount in milliseconds, worked out by the buffering listener in
            // playSong.
            seekbar.setSecondaryProgress(bufferProgress);
            tvCurPos.setText(getSongLength(curPos));
        }
    };
    /**
     * Duration in milliseconds of the last prepared track. It sets the seek bar maximum and scales
     * the buffer percentage.
     */
    static int duration;
    static int bufferProgress;
    /**
     * True from the moment a track starts preparing until it is stopped or paused. It keeps the
     * progress loop running and decides the row icons.
     */
    static boolean isPLAYING;
    /**
     * URL of the selected track. An empty string means no track, and onDestroy relies on that to
     * decide whether to release the player.
     */
    static String currentSongUrl = "";
    /**
     * Maps a folder level to the id chosen at that level on the way to the playing track. Adapter
     * rows use it to highlight that path.
     */
    static HashMap<Integer, String> songDirection;
    /**
     * Selections recorded on each click. They are copied into songDirection only when a new track
     * starts playing.
     */
    static HashMap<Integer, String> tempSongDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras fall back to the courses feed and header when a caller omits them.
        feedResource = getIntent().getIntExtra("feed", R.string.coursesFeed);
        headerResource = getIntent().getIntExtra("header", R.string.course);

        moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.COURSES);
        submoduleID = getIntent().getIntExtra("SubModuleID", 11);
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");
        showSingleItem = getResources().getBoolean(R.bool.showSingleCourse);
        // A Title extra overrides the header resource.
        if (title == null)
            header = getString(headerResource);
        else
            header = title;

        // For module 1109 the forward text becomes a Help link. It opens another CourseList on the
        // reference feed as module 2078.
        if (moduleID == 1109) {
            if (getResources().getBoolean(R.bool.helpTextEnable)) {
                forwardTextView.setVisibility(View.VISIBLE);
            } else {
                forwardTextView.setVisibility(View.GONE);
            }
            forwardTextView.setText("Help");
            forwardTextView.setOnClickListener(v -> {

                        Intent intent = new Intent(context, CourseList.class);

                        intent.putExtra("feed", R.string.referenceFeed);

                        intent.putExtra("Title", "Help");
                        intent.putExtra("ModuleID", 2078);
                        intent.putExtra("getCACHelp", false);
                        startActivity(intent);
                    }
            );
        } else
            forwardTextView.setVisibility(View.GONE);


        // Both maps are static, so they are created once and then reused by every later instance.
        if (songDirection == null) {
            songDirection = new HashMap<Integer, String>();
            tempSongDirection = new HashMap<Integer, String>();
        }
        headerView = findViewById(R.id.course_header_detail_layout);
        playerControls = findViewById(R.id.course_player_control_layout);
        ivPlay = findViewById(R.id.ivPlay);
        ivNext = findViewById(R.id.ivNext);
        ivPrev = findViewById(R.id.ivPrev);
        seekbar = findViewById(R.id.seekbar);
        // Toggles the shared player between pause and resume. Resuming asks for audio focus again,
        // and the adapter refresh swaps the row play/pause icons.
        ivPlay.setOnClickListener(view -> {
            if (mp.isPlaying()) {
                mp.pause();
                isPLAYING = false;
            } else {
                mp.start();
                isPLAYING = true;

                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            adapter.notifyDataSetChanged();
        });
        // trackIndex 0 is the first track, so there is nothing before it. Otherwise the earlier
        // course plays and the index then drops; for example, index 3 plays course 2 and becomes
        // 2.
        ivPrev.setOnClickListener(view -> {
            if (trackIndex == 0)
                return;

            if (trackIndex < folder.getCourseCount()) {
                playSong(folder.getCourses().get(trackIndex - 1).getLink());
                trackIndex--;
            }
        });

        // Stops at the last course. With 5 courses and trackIndex 4 it returns; with index 2 it
        // plays course 3 and becomes 3.
        ivNext.setOnClickListener(view -> {
            if (trackIndex == folder.getCourseCount() - 1)
                return;
            if (trackIndex < folder.getCourseCount()) {
                playSong(folder.getCourses().get(trackIndex + 1).getLink());
                trackIndex++;
            }
        });

        tvTotalLength = (TextView) findViewById(R.id.song_total_length);
        tvCurPos = (TextView) findViewById(R.id.song_played_length);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek. Progress set by threadHandler arrives with fromUser
                // false, so it does not feed back into seekTo.
                if (fromUser) {
                    seekBar.setProgress(progress);
                    mp.seekTo(progress);
                }
            }
        });

        // getExtras() is null when the intent has no extras. The NullPointerException that follows
        // is caught, and the screen then goes on to download.
        try {
            Bundle bundle = getIntent().getExtras();

            // The guid is forwarded to the feed request by retreiveFeed.
            if (bundle.containsKey("iservguid")) {
                iservguid = bundle.getString("iservguid");
                Log.d(TAG, "Found GUID");
            }

            // A parcelled folder means the child screen already has its data, so retreiveFeed
            // skips the download.
            if (bundle.containsKey("folder")) {
                folder = bundle.getParcelable("folder");
                Log.d(TAG, "Found Folder");
            }
        } catch (NullPointerException e) {
            Log.d(TAG, "No bundle found");
        }

        setText(header);
        titleTextView.setContentDescription(header);
        // The dialog appears only while the shared flag is set, and every close path clears it, so
        // it shows once until the flag is set again.
        if (moduleID == 1109 && ApplicationController.showCac)
            cacDialog();
        retreiveFeed();

    }

    /**
     * Builds the modal startup dialog for module 1109. Touches outside it are ignored, so only the
     * back key, the close icon or Continue can close it, and each of them clears
     * ApplicationController.showCac. The back key acts on key release, and only when the event was
     * not canceled.
     */
    private void cacDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && keyEvent.getAction() == KeyEvent.ACTION_UP
                    && !keyEvent.isCanceled()) {
                dialogInterface.cancel();
                ApplicationController.showCac = false;
                return true;
            }
            return false;
        });
        View layout = getLayoutInflater().inflate(R.layout.dialog_cac, null);
        alert.setView(layout);
        ImageView ivClose = layout.findViewById(R.id.iv_close);
        TextView tvContinue = layout.findViewById(R.id.tv_continue);
        final AlertDialog dialog = alert.create();
        // A transparent window background lets the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ivClose.setOnClickListener(view -> {
            ApplicationController.showCac = false;
            dialog.dismiss();
        });
        tvContinue.setOnClickListener(view -> {
            ApplicationController.showCac = false;
            dialog.dismiss();
        });
    }

    /**
     * Only the two loss cases act, by pausing the shared player; the other cases just log. Nothing
     * here resumes playback when focus comes back. The try block catches any exception the pause
     * throws.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.i(TAG, "AUDIOFOCUS_GAIN");
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    Log.e(TAG, "AUDIOFOCUS_LOSS");
                    mp.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                Log.e(TAG, "AUDIOFOCUS_REQUEST_FAILED");
                break;
        }
    };

    /**
     * Starts a thread that samples the player position every 500 ms while isPLAYING is true and
     * the activity is not finishing. Any exception ends the loop quietly.
     */
    private void startProgressThread() {
        try {
            new Thread(() -> {
                try {
                    while (isPLAYING && !isFinishing()) {
                        final int curPos = mp.getCurrentPosition();

                        // A new Message is built on each tick, and the position goes in its what
                        // field for threadHandler.
                        Message msg = new Message();
                        msg.what = curPos;
                        threadHandler.sendMessage(msg);

                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When coming back to a screen while a track plays, position updates start again. The spinner
     * is hidden if the folder is already loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isPLAYING)
                startProgressThread();
            if (folder != null)
                progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Audio focus is given up only when nothing is playing, so a track that keeps playing
        // keeps its focus.
        if (mp == null || !mp.isPlaying()) {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
        // The player is released only when it is not playing and no track is selected. A track
        // left playing or paused outlives this screen so the parent list can still show and
        // control it.
        if (mp != null && !mp.isPlaying() && currentSongUrl.isEmpty()) {
            mp.release();
            mp = null;
            isPLAYING = false;
            // Clearing the path means no folder row stays highlighted once the player is gone.
            songDirection.clear();
            threadHandler.removeCallbacks(null);
        }
    }

    /**
     * Downloads the folder only when none was handed in. The arguments are always "mid", plus the
     * trimmed guid when one is present and "smid" when submoduleID is not 11. For example, module
     * 1109 with submodule 11 and no guid sends only mid=1109.
     */
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);

        if (folder == null && !fromDetails) {
            folder = null;

            List<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
            args.add(new BasicNameValuePair("mid", moduleID + ""));
            if (iservguid != null)
                args.add(new BasicNameValuePair("iservguid", iservguid.trim()));

            if (submoduleID != 11)
                args.add(new BasicNameValuePair("smid", submoduleID + ""));


            strURL = Utils.buildFeedUrl(this, feedResource, args);
            // The cache key joins headerResource, an underscore and moduleID. The parser is passed
            // in so onFeedRetrevied can read the result from it.
            downloadTask = new DownloadOrRetreiveTask(this, headerResource + "_" + moduleID, null, strURL, parser, true, this);
            downloadTask.execute();
        } else {
            setList();
        }
    }

    /**
     * Chooses one of three outcomes from the row count, which is courses plus subfolders. Zero
     * rows shows the no-results text. Two or more rows, or any row when showSingleItem is set,
     * shows the list and an optional header image. Exactly one row opens that row at once; for
     * example, 1 course and 0 subfolders with showSingleItem false goes straight to
     * onListClicked(0, ...).
     */
    protected void setList() {
        adapter = new CustomAdapter(context, folder, R.layout.course_courselist_referencesrow);
        listView.setAdapter(adapter);

        // The adapter is detached after the empty view is set, so only the no-results text shows.
        if (listView.getCount() == 0) {
            TextView tv = (TextView) findViewById(R.id.empty);
            tv.setText(getString(R.string.noresults));
            listView.setEmptyView(tv);
            listView.setAdapter(null);
        } else if (showSingleItem || listView.getCount() >= 2) {
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();

            setListPositon();
            String headerImageUrl = folder.getHeaderImage();
            // The header image and folder name appear only when the folder has a non-empty header
            // image URL.
            if (headerImageUrl != null && !headerImageUrl.isEmpty()) {
                headerView.setVisibility(View.VISIBLE);
                ImageView ivIcon = (ImageView) headerView.findViewById(R.id.course_detail_header_logo);
                TextView tvTitle = (TextView) headerView.findViewById(R.id.course_detail_header_text);
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.imageprogress);
                Glide.with(context).load(headerImageUrl).apply(requestOptions).into(ivIcon);
                tvTitle.setText(folder.getName());
            }
        } else {
            // Only 1 item returned, bypass extra screens
            listView.setVisibility(View.INVISIBLE);

            // Ugly, but find the only view in the list in the least ugly way
            // possible
            View v = listView.getAdapter().getView(0, null, null);

            // This screen finishes before the row opens, with no transition, so going back skips
            // the one-item list.
            finish();
            overridePendingTransition(0, 0);
            onListClicked(0, v);
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * HTTP 200 with no parsed folder shows dialog 0. Any other status shows dialog 1. Exceptions
     * are only logged.
     */
    public void onFeedRetrevied(int feedStatus) {
        try {
            if (feedStatus == HttpURLConnection.HTTP_OK) {
                if (parser.getFolder() == null) {
                    // Feed was retrieved, but the parser failed
                    progressBar.setVisibility(View.INVISIBLE);

                    showDialog(0);
                } else {
                    folder = parser.getFolder();
                    setList();
                }
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                showDialog(1);
            }
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        onListClicked(position, v);
    }

    /**
     * Reuses one progress dialog with a custom layout. It is not cancelable, so it stays up until
     * the prepared or error listener, or the catch in playSong, hides it.
     */
    private void showStreamingProgress(boolean show) {
        if (show) {
            try {
                if (mProgressDialog == null)
                    mProgressDialog = new ProgressDialog(this);

                mProgressDialog.show();
                mProgressDialog.setCancelable(false);
                mProgressDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mProgressDialog.setContentView(R.layout.music_progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mProgressDialog != null)
                mProgressDialog.cancel();
        }
    }

    /**
     * Tapping the track that is already playing stops it, releases the player and hides the
     * controls. Any other URL releases the old player and streams the new one asynchronously.
     * Playback needs an internet connection; without one, a toast is shown and nothing changes.
     */
    private void playSong(String url) {
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show();
            return;
        }

        // The icon goes back to play here and switches to pause only once the prepared listener
        // runs.
        ivPlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_media_play_button));
        seekbar.setProgress(0);
        if (isPLAYING && currentSongUrl.equals(url)) {
            playerControls.setVisibility(View.GONE);
            currentSongUrl = "";
            isPLAYING = false;
            adapter.notifyDataSetChanged();
            mp.reset();
            mp.release();
            mp = null;
            return;
        } else if (mp != null) {
            mp.reset();
            mp.release();
            isPLAYING = false;
        }
        // The highlighted path is cleared now and refilled from tempSongDirection below, so it
        // follows the new track's folders.
        songDirection.clear();
        showStreamingProgress(true);
        currentSongUrl = url;

        try {
            // Sleeps on the calling thread for one second before building the new player.
            Thread.sleep(1000);
            mp = new MediaPlayer();

            mp.setDataSource(url);
            // prepareAsync returns at once. MediaPlayer delivers its callbacks on the creating
            // thread's looper, so the listeners set below are in place before any callback can
            // run.
            mp.prepareAsync();

            mp.setOnPreparedListener(player -> {
                try {
                    player.start();
                    showStreamingProgress(false);
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_media_pause_button));
                    // The duration in milliseconds sets the seek bar range and scales the buffer
                    // percentage.
                    duration = player.getDuration();
                    seekbar.setMax(duration);
                    Log.d(TAG, "song duration :" + duration);
                    adapter.notifyDataSetChanged();

                    startProgressThread();

                    AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
                } catch (Exception e) {
                }
            });

            mp.setOnBufferingUpdateListener((player, progress) -> {
                // progress is a percentage. For example, a duration of 200000 ms at 25 gives 50000
                // ms buffered.
                bufferProgress = duration * progress / 100;
                Log.d(TAG, "Progress :" + progress);
            });

            mp.setOnCompletionListener(player -> {
                Log.e("jdoe", "Song Finished :" + currentSongUrl);
                // Counts as finished only when the position is within 5000 ms of the end. For
                // example, a 180000 ms track needs a position of at least 175000 ms before the
                // next course plays.
                if (player.getCurrentPosition() + 5000 >= player.getDuration()) {

                    // Advance only while there is a next track
                    if (trackIndex + 1 < folder.getCourseCount()) {
                        playSong(folder.getCourses().get(trackIndex + 1).getLink());
                        trackIndex++;
                    }
                }
            });

            // Returning false makes MediaPlayer call the completion listener too. The 5 s check
            // there stops an early error from skipping to the next track.
            mp.setOnErrorListener((player, what, extra) -> {
                showStreamingProgress(false);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Unable to play song please try again!", Toast.LENGTH_SHORT).show();
                return false;
            });

            // Set before preparation ends, so rows and the progress loop treat the track as active
            // while it buffers.
            isPLAYING = true;

            songDirection.putAll(tempSongDirection);

        } catch (Exception e) {
            showStreamingProgress(false);
            Toast.makeText(context, "Unable to play song please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Formats as mm:ss with minutes taken modulo 60, so hours drop out. For example, 3725000 ms
     * gives 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so "02:05".
     */
    private String getSongLength(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * The row tag from CustomAdapter holds "course", "folder" or the "DontShow" filler key. A
     * course is dispatched by link content, link type and course type, in that order of
     * precedence.
     */
    private void onListClicked(int position, View view) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> itemHash = (HashMap<String, Object>) view.getTag();
        if (itemHash.containsKey("course")) {
            Course course = (Course) itemHash.get("course");
            Log.d(TAG, "Selected Course " + course.getName());
            // Records this choice at the current folder level. It becomes the highlighted path
            // only if a track starts afterwards.
            tempSongDirection.put(folder.getFolderLevel(), course.getId());
            ApplicationController.sendTrackerEvent(course.getName() + " selected.", getActivityTitle().toString());

            if (course.getLink() != null && course.getLink().contains("tel:")) {

                String input = course.getLink();
                // Keeps the text from "tel:" onward; for example, "Call tel:100" dials "tel:100".
                String url = input.substring(input.indexOf("tel:"));

                if (TextUtils.isEmpty(url))
                    return;

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url.contains("tel:") ? url : "tel:" + url));
                startActivity(intent);

            } else if (course.getLinkType() != null
                    && course.getLinkType().equalsIgnoreCase("map")) {
                Intent intent = new Intent(this, CampusMap.class);
                intent.putExtra("Url", course.getLink());
                intent.putExtra("ModuleID", moduleID);
                intent.putExtra("Callingfrom", "CourseList");
                intent.putExtra("Title", course.getName());
                startActivity(intent);
            } else {
                // The data is the link for link courses and the attachment for PDF courses. For
                // any other type it stays empty.
                String data = "";

                if (course.getType() == Course.TYPE_LINK)
                    data = course.getLink();
                else if (course.getType() == Course.TYPE_PDF)
                    data = course.getAttachment();
                String fileExt = Utils.getFileExtension(data);
                // Any data containing ".mp3" plays in place whatever the course type. Courses fill
                // the first adapter positions, so the row position is also the course index.
                if (!TextUtils.isEmpty(data) && data.toLowerCase().contains(".mp3")) {
                    playerControls.setVisibility(View.VISIBLE);
                    playSong(data);
                    trackIndex = position;
                } else if (course.getType() == Course.TYPE_ITEM && (course.getSubtext().length() > 0 || course.getSectionCount() != 0)) {
                    Intent newIntent = new Intent(this, CourseDetails.class);
                    newIntent.putExtra("ModuleID", moduleID);
                    newIntent.putExtra("Title", "Details");
                    newIntent.putExtra("course", course);
                    newIntent.putExtra("header", headerResource);
                    startActivityForResult(newIntent, 0);
                } else if (course.getType() == Course.TYPE_HTML) {
                    Intent newIntent = new Intent(this, ContentDetails.class);
                    newIntent.putExtra("Title", "Details");
                    newIntent.putExtra("name", course.getName());
                    newIntent.putExtra("content", course.getContent());
                    startActivityForResult(newIntent, 0);
                } else if (course.getType() == Course.TYPE_PDF) {
                    Intent browserIntent = null;
                    // Courses flagged for Pkard security open in PkardWebViewActivity, and all
                    // others in URLWebViewAPI. The same choice repeats for PDF links and plain web
                    // links below.
                    if (course.isPkardSecurity())
                        browserIntent = new Intent(this, PkardWebViewActivity.class);
                    else
                        browserIntent = new Intent(this, URLWebViewAPI.class);

                    browserIntent.putExtra("Link", data);
                    browserIntent.putExtra("Callingfrom", "CourseList");
                    browserIntent.putExtra("Title", course.getName());
                    startActivityForResult(browserIntent, 0);
                } else if (course.getType() == Course.TYPE_LINK) {
                    // A link counts as a PDF by its extension or by Utils.isUrlFile.
                    if (fileExt.equalsIgnoreCase("pdf") || Utils.isUrlFile(data, Utils.FileType.PDF, true)) {
                        Intent browserIntent = null;
                        if (course.isPkardSecurity())
                            browserIntent = new Intent(this, PkardWebViewActivity.class);
                        else
                            browserIntent = new Intent(this, URLWebViewAPI.class);
                        browserIntent.putExtra("Link", data);
                        browserIntent.putExtra("Callingfrom", "CourseList");
                        browserIntent.putExtra("Title", course.getName());
                        startActivityForResult(browserIntent, 0);
                    } else if (fileExt.equalsIgnoreCase("mp4") || fileExt.equalsIgnoreCase("mp3") || fileExt.equalsIgnoreCase("m4a")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                        startActivity(intent);
                    } else {
                        {
                            progressBar.setVisibility(View.VISIBLE);
                            Intent webviewIntent = null;
                            if (course.isPkardSecurity())
                                webviewIntent = new Intent(this, PkardWebViewActivity.class);
                            else
                                webviewIntent = new Intent(this, URLWebViewAPI.class);

                            webviewIntent.putExtra("Link", data);
                            webviewIntent.putExtra("Callingfrom", "CourseList");
                            webviewIntent.putExtra("Title", course.getName());
                            // useBrowser is sent only when a link type exists, and it is true only
                            // for "external".
                            if (course.getLinkType() != null)
                                webviewIntent.putExtra("useBrowser", course.getLinkType().equalsIgnoreCase("external"));
                            startActivityForResult(webviewIntent, 0);
                        }
                    }
                }
            }
        } else if (itemHash.containsKey("folder")) {
            // This local folder is the tapped subfolder, while this.folder is the one being shown.
            Folder folder = (Folder) itemHash.get("folder");
            Log.d(TAG, "Selected Folder " + folder.getName());

            tempSongDirection.put(this.folder.getFolderLevel(), folder.getId());
            String itemID = folder.getId();
            Intent newIntent = new Intent(this, getClass());
            newIntent.putExtra("ModuleID", moduleID);
            newIntent.putExtra("Title", folder.getName());
            newIntent.putExtra("feed", feedResource);
            newIntent.putExtra("header", headerResource);

            // When the current folder is partial, the child screen downloads the subfolder by its
            // id. Otherwise the parsed subfolder is passed whole, and no download happens.
            if (this.folder.isPartial()) {
                newIntent.putExtra("iservguid", itemID);
                Log.d(TAG, "Partial folder");
            } else {
                newIntent.putExtra("folder", folder);
                Log.d(TAG, "Full folder");
            }
            startActivityForResult(newIntent, 0);
            ApplicationController.sendTrackerEvent(folder.getName() + " selected.", getActivityTitle().toString());
        } else
            Toast.makeText(context, "No Details Found", Toast.LENGTH_SHORT)
                    .show();
    }

    /**
     * Refreshing on return redraws the play icons and highlighted rows after playback may have
     * changed elsewhere.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBackButtonPressed(View v) {
        super.onBackButtonPressed(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Counts are captured at construction, so the adapter shows a snapshot of the folder.
     * Positions from 0 to courseCount-1 are courses, and later ones are subfolders. For example, 3
     * courses and 2 subfolders map position 4 to subfolder 1.
     */
    private class CustomAdapter extends BaseAdapter {
        Activity context;
        Folder folder;
        int resource;
        int courseCount = 0;
        int subfolderCount = 0;

        CustomAdapter(Activity context, Folder folder, int resource) {
            this.context = context;
            this.folder = folder;
            this.resource = resource;

            // A null folder leaves both counts at 0, which gives the empty list.
            if (folder != null) {
                courseCount = folder.getCourseCount();
                subfolderCount = folder.getSubfolderCount();
            }
        }

        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(resource, null);
            }
            TextView label = null;
            // "DontShow" marks a filler row that gets a blank label and no arrow.
            String title = "DontShow";
            if (resource == R.layout.course_courselist_referencesrow) {
                label = (TextView) row.findViewById(R.id.courses_references_label);
                ImageView arrow = (ImageView) row.findViewById(R.id.courses_references_arrow);
                HashMap<String, Object> tag = new HashMap<String, Object>();
                boolean showArrow = false;

                if (position < courseCount) {
                    Course course = folder.getCourses().get(position);
                    title = course.getName();
                    // A course gets an arrow when it has any subtext, sections, link, attachment
                    // or content.
                    showArrow = course.getSubtext().length() > 0
                            || course.getSectionCount() != 0 || course.getLink().length() > 0
                            || course.getAttachment().length() > 0 || course.getContent().length() > 0;
                    tag.put("course", course);
                    // mp3 rows show play or pause icons. Drawing the playing row also shows the
                    // player controls and sets trackIndex to that row.
                    if (course.getLink().toLowerCase().contains(".mp3")) {
                        arrow.setImageResource(R.drawable.playbutton);
                        arrow.setScaleType(ImageView.ScaleType.CENTER);

                        if (isPLAYING) {

                            playerControls.setVisibility(View.VISIBLE);
                            ivPlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_media_pause_button));
                            if (currentSongUrl.equals(course.getLink())) {
                                arrow.setImageResource(R.drawable.pausebutton);
                                trackIndex = position;
                            } else {
                                arrow.setImageResource(R.drawable.playbutton);
                            }
                        } else {
                            arrow.setImageResource(R.drawable.playbutton);
                            ivPlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_media_play_button));
                        }

                    } else {
                        arrow.setImageResource(R.drawable.arrow2);
                        arrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    }

                } else if (position < courseCount + subfolderCount) {
                    // The position is rebased so that it indexes the subfolder list.
                    position -= courseCount;

                    Folder folder = this.folder.getSubfolders().get(position);

                    title = folder.getName();
                    showArrow = true;
                    tag.put("folder", folder);

                    // Highlights the subfolder recorded at this level of the playing track's path,
                    // but only while a track plays.
                    if (isPLAYING && !songDirection.isEmpty() && songDirection.containsKey(this.folder.getFolderLevel()) && songDirection.get(this.folder.getFolderLevel()).equals(folder.getId())) {
                        row.setBackgroundColor(ContextCompat.getColor(context, R.color.player_color));
                    } else
                        row.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                    String headerImageUrl = this.folder.getSubfolders().get(position).getHeaderImage();
                    if (headerImageUrl != null && !headerImageUrl.isEmpty()) {
                        ImageView ivIcon = (ImageView) row.findViewById(R.id.course_row_icon);
                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.drawable.default_image_landscape);
                        ivIcon.setVisibility(View.VISIBLE);
                        Glide.with(context).load(headerImageUrl).apply(requestOptions).into(ivIcon);
                    }
                } else {
                    // Positions past both ranges get only the filler key, and onListClicked
                    // answers them with a toast.
                    tag.put("DontShow", "");
                }
                row.setTag(tag);
                if (title.equalsIgnoreCase("DontShow"))
                    label.setText(" ");
                else
                    label.setText(title);

                if (title.equalsIgnoreCase("DontShow") || !showArrow)
                    arrow.setVisibility(View.GONE);

                else
                    arrow.setVisibility(View.VISIBLE);
            }
            return row;
        }

        public int getCount() {
            return courseCount + subfolderCount;
        }

        /**
         * Matches the getView layout, with an empty string for positions out of range.
         */
        public Object getItem(int position) {
            if (position < courseCount)
                return folder.getCourses().get(position);
            else if (position < courseCount + subfolderCount)
                return folder.getSubfolders().get(position - courseCount);
            else
                return "";
        }

        public long getItemId(int position) {
            return position;
        }
    }
}
