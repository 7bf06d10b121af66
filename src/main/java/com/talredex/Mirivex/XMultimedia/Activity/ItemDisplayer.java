/*
 * Shows a list of media items handed over in the launching intent and acts on a tap by link type:
 * PDF links open a web view screen, MP3/M4A links play through MusicService, and any other link
 * opens a detail screen. Audio rows use a second layout with a play/pause button whose look comes
 * from a position-and-mode pair kept in the adapter. That pair is updated from three places: the
 * service connection once binding completes, playAudio on a tap, and a local receiver for the
 * "stopped" action. The service binding follows onStart/onStop, and the receiver follows
 * onResume/onPause.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Service.MusicService;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemDisplayer extends BaseRetrieveListActivity {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Filled only from the "medias" intent extra in onCreate. Both the click handler and the
     * adapter index it by list position.
     */
    protected ArrayList<MultimediaFeed.Feed.Media> medias;
    private boolean showcreatedDate = false;

    private boolean showBrowser = false;
    /**
     * Row index of the track last sent to the service. The click path, the service connection and
     * the broadcast receiver all read or write it. Before any playback it keeps the int default of
     * 0.
     */
    protected int selItemPos;
    /**
     * These four values are the modes the adapter accepts in setCurrentPlayingMode. Only
     * PLAYER_STARTED and PREPARING_STARTED change how a row is drawn.
     */
    public static final int PLAYER_STARTED = 0;
    public static final int PLAYING_COMPLETED = 1;
    public static final int PREPARING_STARTED = 2;
    public static final int PLAYER_PAUSED = 3;

    private MusicService musicService;
    /**
     * True only between onServiceConnected and onStop or a disconnect. playAudio checks it before
     * touching musicService.
     */
    private boolean bound;
    private CustomAdapter customAdapter;
    private AudioBroadCastReceiver receiver = new AudioBroadCastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showcreatedDate = getResources().getBoolean(R.bool.showcreatedDate);
        showBrowser = getResources().getBoolean(R.bool.showBrowser);

        String title = getIntent().getStringExtra("Title");
        setText((title == null) ? getResources().getString(R.string.multimediaheading) : title);


        // The list comes from the caller and is never fetched, so it is shown at once instead of
        // waiting on retreiveFeed.
        medias = getIntent().getParcelableArrayListExtra("medias");
        // The adapter must exist before onStart binds the service, because onServiceConnected uses
        // customAdapter without a null check.
        setList();
    }

    @Override
    protected void retreiveFeed() {

    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.MusicBinder) service).getService();
            bound = true;
            // When the screen comes back while audio is playing, the row the service reports gets
            // its pause button. If nothing is playing, every row shows the play button.
            if (musicService.isPlaying()) {
                selItemPos = musicService.getItemPos();
                customAdapter.setCurrentPlayingMode(selItemPos, PLAYER_STARTED);
                customAdapter.notifyDataSetChanged();
            } else {
                // Nothing is playing, so the row at selItemPos is marked paused. Because
                // PLAYER_PAUSED draws the plain play button, every row shows the play button.
                customAdapter.setCurrentPlayingMode(selItemPos, PLAYER_PAUSED);
                customAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    @Override
    public void onFeedRetrevied(int resultCode) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE starts the service if needed. The result arrives later in
        // connection.onServiceConnected, not on this call.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so "stopped" broadcasts only change the list
        // while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("stopped"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with bindService in onStart. The flag is cleared by hand because
        // onServiceDisconnected is not called for an unbind made by the client.
        unbindService(connection);
        bound = false;
    }

    /**
     * Toggles or starts playback for the row at pos. A second tap on the row that is already
     * playing sends a pause request. Any other case, including no bound service, sends a play
     * request for the new row and marks it as started.
     */
    private void playAudio(int pos) {
        try {
            if (bound) {
                // Pausing needs both conditions: a tap on a different row while audio plays goes
                // on to start that row instead.
                if (selItemPos == pos && musicService.isPlaying()) {
                    Intent intent = new Intent(this, MusicService.class);
                    // 3 asks the service to pause
                    intent.putExtra("request", 3);
                    startService(intent);
                    customAdapter.setCurrentPlayingMode(selItemPos, PLAYER_PAUSED);
                    customAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // selItemPos is set before the link is decoded. If decoding or the list lookup throws,
            // the catch below only logs the error, so selItemPos already names the new row while
            // the adapter still shows the old state.
            selItemPos = pos;
            // The link is fully decoded and then only spaces are encoded again. For example
            // "a%20b+c.mp3" decodes to "a b c.mp3" (a plus sign also becomes a space) and is sent
            // as "a%20b%20c.mp3".
            String link = URLDecoder.decode(medias.get(selItemPos).getLink(), "utf-8").replace(" ", "%20");
            Intent intent = new Intent(this, MusicService.class);
            // 1 asks the service to start playing the given url
            intent.putExtra("request", 1);
            intent.putExtra("url", link);
            // The position is sent with the request so that, after the activity comes back,
            // onServiceConnected can get the playing row from musicService.getItemPos().
            intent.putExtra("position", selItemPos);
            intent.putExtra("content", medias.get(selItemPos).getTitle());
            startService(intent);
            customAdapter.setCurrentPlayingMode(selItemPos, PLAYER_STARTED);
            customAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void setList() {

        customAdapter = new CustomAdapter(this, R.layout.common_imgnormal_row, medias);
        listView.setAdapter(customAdapter);
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Inherited from the base list activity. It is called after the adapter is attached, so
        // the list can be scrolled once rows exist.
        setListPositon();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {


        String link = medias.get(position).getLink();

        String fileType = Utils.getFileExtension(link);

        if (fileType.equalsIgnoreCase("pdf")) {
            Intent intent = new Intent(context, URLWebViewAPI.class);
            intent.putExtra("Link", link);
            startActivity(intent);
        } else if (fileType.contains("mp3")
                || fileType.contains("m4a")
                || fileType.contains(".mp3")
                || fileType.contains(".MP3")) {
            // A tap on the row starts audio only when
            // ApplicationController.isAccessibilityEnabled() returns true. Otherwise the row tap
            // does nothing, and the row's play button calls playAudio directly.
            if (ApplicationController.isAccessibilityEnabled())
                playAudio(position);
        } else {
            Intent intent = new Intent(this, ItemDisplayerDetails.class);
            intent.putExtra("Link", link);
            if (showBrowser)
                intent.putExtra("useBrowser", true);
            intent.putExtra("Callingfrom", "Multimedia");
            intent.putExtra("PubDate", medias.get(position).getCreatedOn());
            intent.putExtra("Title", medias.get(position).getTitle());
            // Request code 0 is used, but this class does not override onActivityResult.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Draws two row layouts and remembers one playing position and its mode. Callers must follow
     * setCurrentPlayingMode with notifyDataSetChanged for the change to show.
     */
    private class CustomAdapter extends ArrayAdapter<MultimediaFeed.Feed.Media> {
        private Activity context;
        private int resourceID;
        private static final int ORDINARY_VIEW = 0;
        private static final int PLAYER_VIEW = 1;
        /**
         * A value of -1 in both fields matches no row, so no row shows pause or loading until a
         * mode is set.
         */
        private int currentPlayingPos = -1;
        private int mode = -1;


        public CustomAdapter(Context context, int resource, List<MultimediaFeed.Feed.Media> objects) {
            super(context, resource, objects);
            this.context = (Activity) context;
            this.resourceID = resource;
        }

        @Override
        public int getViewTypeCount() {
            // With two types, ListView gives getView a recycled row only from the same type. This
            // is why each branch can reuse the row it receives without checking its layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            String fileType = Utils.getFileExtension(medias.get(position).getLink());
            if (fileType.contains("mp3")
                    || fileType.contains("m4a")
                    || fileType.contains(".mp3")
                    || fileType.contains(".MP3")) {
                return PLAYER_VIEW;
            } else {
                return ORDINARY_VIEW;
            }
        }


        @Override
        public View getView(final int position, View row, ViewGroup parent) {

            MultimediaFeed.Feed.Media multimediaItem = getItem(position);
            int rowType = getItemViewType(position);
            switch (rowType) {
                case ORDINARY_VIEW:
                    if (row == null) {
                        row = LayoutInflater.from(context).inflate(resourceID, null);
                    }
                    TextView title = (TextView) row.findViewById(R.id.common_imgnormalrow_Entry);
                    ImageView imageView = (ImageView) row.findViewById(R.id.common_imgnormalrow_Image);
                    TextView pubDate = (TextView) row.findViewById(R.id.common_imgnormalrow_date);
                    title.setText(multimediaItem.getTitle());
                    String url = multimediaItem.getThumbUrl();
                    if (url != null && !url.isEmpty()) {
                        imageView.setVisibility(View.VISIBLE);
                        // The URL is stored as a tag on the image view before loading. Recycled
                        // rows therefore carry the URL of the item now bound to them.
                        imageView.setTag(url);
                        Utils.displayImage(url, context, imageView, new Utils.ImageConfig() {
                            @Override
                            public int getWidth() {
                                // Converts 60 dp to pixels for the current screen density, and the
                                // cast drops any fraction. At density 2.0 this is 120 px, and at
                                // 1.5 it is 90 px.
                                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics());
                            }

                            @Override
                            public int getHeight() {
                                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics());
                            }

                            @Override
                            public boolean isFixAspect() {
                                return false;
                            }
                        });
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    String date = multimediaItem.getCreatedOn();
                    // Ordinary rows show the date only when the showcreatedDate resource is true.
                    // Player rows below show it whenever it parses.
                    if (showcreatedDate && date != null && !date.isEmpty()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date feedDate = null;
                        try {
                            feedDate = sdf.parse(date);
                            // The input must match "yyyy-MM-dd HH:mm:ss" exactly. If it does not,
                            // ParseException hides the date view. In the output pattern a "yyy"
                            // year is printed in full, not cut to two digits.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM dd yyy", Locale.getDefault());
                            pubDate.setText(simpleDateFormat.format(feedDate));
                            pubDate.setVisibility(View.VISIBLE);
                        } catch (ParseException e) {
                            pubDate.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        pubDate.setVisibility(View.GONE);
                    }
                    break;
                case PLAYER_VIEW:
                    if (row == null) {
                        row = LayoutInflater.from(context).inflate(R.layout.common_podcast_row, null);
                    }
                    ImageView podcastImage = (ImageView) row.findViewById(R.id.common_imgnormalrow_Images);
                    String podcastImageUrl = multimediaItem.getThumbUrl();
                    if (podcastImageUrl != null && !podcastImageUrl.isEmpty()) {
                        podcastImage.setVisibility(View.VISIBLE);
                        podcastImage.setTag(podcastImageUrl);
                        Utils.displayImage(podcastImageUrl, ItemDisplayer.this, podcastImage, new Utils.ImageConfig() {
                            @Override
                            public int getWidth() {
                                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics());
                            }

                            @Override
                            public int getHeight() {
                                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics());
                            }

                            @Override
                            public boolean isFixAspect() {
                                return false;
                            }
                        });
                    } else {
                        podcastImage.setVisibility(View.GONE);
                    }
                    TextView desc = (TextView) row.findViewById(R.id.common_podcast_desc);
                    String pub = multimediaItem.getCreatedOn();
                    if (pub != null && !pub.isEmpty()) {
                        desc.setVisibility(View.VISIBLE);
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            String strDate = new SimpleDateFormat("EEE, MMM dd yyy", Locale.getDefault()).format(sdf.parse(pub));
                            desc.setText(strDate);
                        } catch (ParseException e) {
                            desc.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    } else {
                        desc.setVisibility(View.GONE);
                    }
                    TextView podcastTitle = (TextView) row.findViewById(R.id.common_podcast_title);
                    podcastTitle.setText(multimediaItem.getTitle());
                    ImageView playPause = (ImageView) row.findViewById(R.id.common_podcast_play);
                    // Each bind first resets the button to play and hides the spinner. This way a
                    // recycled row that showed pause or loading for another item does not keep
                    // that state.
                    playPause.setBackground(context.getResources().getDrawable(R.drawable.playbutton));
                    playPause.setOnClickListener(view -> {
                        // The position is read from the view tag when the button is tapped, not
                        // captured when the listener is made. A recycled button therefore acts on
                        // the item it now shows, because the tag is set again on every bind.
                        int pos = Integer.parseInt(view.getTag().toString());
                        playAudio(pos);
                    });
                    playPause.setTag(position);
                    playPause.setVisibility(View.VISIBLE);
                    row.findViewById(R.id.common_podcast_loadingplayer).setVisibility(View.INVISIBLE);
                    if (position == currentPlayingPos) {
                        switch (mode) {
                            case PLAYER_STARTED:
                                playPause
                                        .setBackground(context.getResources().getDrawable(R.drawable.pausebutton));
                                break;
                            // While the player is preparing, the spinner replaces the button. This
                            // case then runs into PLAYING_COMPLETED, which only breaks.
                            case PREPARING_STARTED:
                                row.findViewById(R.id.common_podcast_loadingplayer)
                                        .setVisibility(View.VISIBLE);
                                playPause.setVisibility(View.INVISIBLE);
                            case PLAYING_COMPLETED:
                                break;
                            case PLAYER_PAUSED:
                                break;
                        }
                    }
                    break;
            }

            // Unless the bottom bar is the wheel layout, only the last row gets 40 dip of bottom
            // padding. Every other row is set back to zero, because recycled rows may still carry
            // that padding.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {
                if (position == getCount() - 1) {
                    row.setPadding(0, 0, 0, Utils.dipConverter(context, 40));
                } else {
                    row.setPadding(0, 0, 0, 0);
                }
            }
            // The finished row is passed to the base activity's getCustomRow, and the view it
            // returns is the one the list displays.
            return ((BaseActivity) context).getCustomRow(context, row);
        }

        /**
         * Position and mode are set together, so the pause or loading state always belongs to one
         * row.
         */
        private void setCurrentPlayingMode(int pos, int mode) {
            this.currentPlayingPos = pos;
            this.mode = mode;
        }

        public int getCurrentPlayingPos() {
            return currentPlayingPos;
        }

        public void setCurrentPlayingPos(int currentPlayingPos) {
            this.currentPlayingPos = currentPlayingPos;
        }
    }

    private class AudioBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the "stopped" action marks the last selected row as paused. The
            // intent's extras are not read.
            customAdapter.setCurrentPlayingMode(selItemPos, ItemDisplayer.PLAYER_PAUSED);
            customAdapter.notifyDataSetChanged();
        }

    }
}
