/*
 * Runs the Multimedia module through every row type in one test, returning to the kept menu
 * activity between steps by setting AppDriver's current screen. Playback state is read from a
 * MusicService instance the test starts. Web screens are checked through the last URL their web
 * view loaded, and hand-offs to other apps through Robolectric's started-activity queue. A shadow
 * class in this file replaces WallpaperManager's setBitmap so that the wallpaper step records the
 * bitmap it was given.
 */
package com.talredex.Mirivex.XMultimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Service.MusicService;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XMultimedia.Activity.DetailVideo;
import com.talredex.Mirivex.XMultimedia.Activity.DetailVimeo;
import com.talredex.Mirivex.XMultimedia.Activity.ImageGrid;
import com.talredex.Mirivex.XMultimedia.Activity.InstagramSlide;
import com.talredex.Mirivex.XMultimedia.Activity.ItemDisplayer;
import com.talredex.Mirivex.XMultimedia.Activity.ItemDisplayerDetails;
import com.talredex.Mirivex.XMultimedia.Activity.Multimedia;
import com.talredex.Mirivex.XMultimedia.Activity.PhotoPagerActivity;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;
import com.talredex.Mirivex.XMultimedia.Activity.VideoList;
import com.talredex.Mirivex.XMultimedia.Activity.VimeoList;
import com.talredex.Mirivex.news.NewsLanding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The multimedia menu of the stand-in's feed and each row type: podcasts played and paused through MusicService
 * (Robolectric's media player stands in for the stream) and a page item; the YouTube and Vimeo lists and details
 * (play hands the video to its app); the image grid with the photo pager saving and sharing a photo; the news,
 * Facebook, Twitter and link rows; Instagram with its captioned slide setting the wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MultimediaTest.Wallpaper.class)
public class MultimediaTest {
    /**
     * This URL is registered with the media player shadow at the start of the test, so the service
     * can prepare it when the podcast is played.
     */
    private static final String PODCAST = "https://localhost:18443/media/week-one.mp3";

    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void menuAndEachRowType() {
        // MediaInfo gives the source a duration of 60_000 ms and no preparation delay, and the
        // shadow player needs such info for a source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PODCAST), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        device.skipToMainScreen("News");
        // The service is started before the module so the test holds the very instance whose
        // isPlaying it polls.
        MusicService music = device.runService(MusicService.class);
        device.tapModule("Multimedia");
        assertTrue(device.runUntil(() -> device.current instanceof Multimedia && device.texts().contains("Instagram"), 10_000));
        Activity menu = device.current;

        device.tapRow("Podcasts");
        assertTrue(device.runUntil(() -> device.current instanceof ItemDisplayer && device.texts().contains("Spring concert"), 10_000));
        // The same button first starts and then pauses playback, and after each click both the
        // service state and the button's image are awaited.
        AppDriver.click(device.find(R.id.common_podcast_play));
        assertTrue(device.runUntil(music::isPlaying, 10_000));
        assertTrue(device.runUntil(() -> shows(R.id.common_podcast_play, R.drawable.pausebutton), 10_000));
        AppDriver.click(device.find(R.id.common_podcast_play));
        assertTrue(device.runUntil(() -> !music.isPlaying(), 10_000));
        assertTrue(device.runUntil(() -> shows(R.id.common_podcast_play, R.drawable.playbutton), 10_000));
        // The podcast row's detail screen loads the item's page URL into the main web view.
        device.tapRow("Spring concert");
        assertTrue(device.runUntil(() -> device.current instanceof ItemDisplayerDetails
                && "https://localhost:18443/pages/concert.html".equals(lastUrl()), 10_000));

        device.current = menu;
        device.tapRow("Campus videos");
        assertTrue(device.runUntil(() -> device.current instanceof VideoList && device.texts().contains("Winter gala choir"), 10_000));
        device.tapRow("Open day highlights");
        assertTrue(device.runUntil(() -> device.current instanceof DetailVideo
                && device.texts().contains("Highlights of the autumn open day on campus."), 10_000));
        // Play hands the video off with a view intent carrying a page URL, which nextStarted
        // checks.
        device.click(R.id.xmultimedia_detailvideo_playButton);
        assertEquals("https://localhost:18443/pages/openday-video.html", nextStarted().getDataString());

        device.current = menu;
        device.tapRow("Vimeo channel");
        assertTrue(device.runUntil(() -> device.current instanceof VimeoList && device.texts().contains("Robotics club final"), 10_000));
        device.tapRow("Science fair walk-through");
        assertTrue(device.runUntil(() -> device.current instanceof DetailVimeo && device.texts().contains("25 Likes"), 10_000));
        // This play button builds a player URL ending in the video's id, 7001 here.
        device.click(R.id.xmultimedia_detailvimeo_playButton);
        assertEquals("http://player.vimeo.com/video/7001", nextStarted().getDataString());

        device.current = menu;
        device.tapRow("Photo gallery");
        // Two photos are in the grid, and position 1 is tapped, so the later share check reads
        // index 1 of the pager's photo list to match it.
        assertTrue(device.runUntil(() -> device.current instanceof ImageGrid && gridCount() == 2, 10_000));
        tapItem(R.id.xmultimedia_imagegrid_gridview, 1);
        assertTrue(device.runUntilScreen(PhotoPagerActivity.class, 10_000));
        View pager = device.find(R.id.xmultimedia_slide_pager); // the photo fills its page, no file label
        assertTrue(device.runUntil(() -> device.find(R.id.iv_photo) != null && pager.getWidth() > 0, 10_000));
        // The photo view must match the pager in both width and height.
        assertEquals(pager.getWidth(), device.find(R.id.iv_photo).getWidth());
        assertEquals(pager.getHeight(), device.find(R.id.iv_photo).getHeight());
        assertFalse(device.texts().contains("Open file"));
        // Write permission is granted before the save step, which writes under external storage.
        shadowOf(device.current.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        device.click(R.id.common_topbar_setwallpaper);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.save_photos));
        // Saved photos are counted in Pictures under external storage, and the count is awaited
        // because the save need not finish within the click.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        assertTrue(device.runUntil(() -> savedPhotos(pictures) > 0, 10_000));
        // its share: the sheet's last entry (More) hands the shown photo's link to the share chooser
        device.click(R.id.common_topbar_setwallpaper);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wallpaper));
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // The wanted entry is the sheet list's last one, found through its adapter count.
        shadowOf(sheet).clickOnItem(sheet.getListView().getAdapter().getCount() - 1);
        // The chooser intent carries the ACTION_SEND intent it wraps under EXTRA_INTENT.
        Intent send = device.untilOtherApp(Intent.ACTION_CHOOSER, 10_000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Index 1 matches the grid position tapped, so the shared text must hold that photo's
        // link.
        String shown = device.current.getIntent().getStringArrayListExtra("key_photo_list").get(1);
        // The message argument prints the actual text when the check fails.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(shown));

        // the rows that open other modules' screens: news, a Facebook page, tweets, a link
        device.current = menu;
        device.tapRow("Media news");
        assertTrue(device.runUntil(() -> device.current instanceof NewsLanding && device.texts().contains("Term starts on Monday"), 10_000));
        device.current = menu;
        device.tapRow("Facebook wall");
        assertTrue(device.runUntil(() -> device.current instanceof URLWebView
                && "https://m.facebook.com/mirivexcollege".equals(lastUrl()), 10_000));
        device.current = menu;
        device.tapRow("Tweets");
        assertTrue(device.runUntil(() -> device.current instanceof TwitterMain
                && device.texts().contains("Soccer wins the home opener 2-1!"), 10_000));
        device.current = menu;
        // ListView builds views only for rows on screen, so the last row is selected to scroll it
        // in before it is found and tapped by text.
        ListView rows = (ListView) device.find(R.id.common_baseretreivelistactivity_list);
        rows.setSelection(rows.getCount() - 1); // the last row, scrolled to
        assertTrue(device.runUntil(() -> AppDriver.findText(rows, "Visit the campus") != null, 10_000));
        device.tapRow("Visit the campus");
        assertTrue(device.runUntil(() -> device.current instanceof URLWebView
                && "https://localhost:18443/pages/visit.html".equals(lastUrl()), 10_000));

        device.current = menu;
        device.tapRow("Instagram");
        // The photostream screen reuses the image grid id, and its feed holds exactly one photo.
        assertTrue(device.runUntil(() -> device.current instanceof Photostream && gridCount() == 1, 10_000));
        tapItem(R.id.xmultimedia_imagegrid_gridview, 0);
        // Opening the slide saves nothing, so the count from the earlier save is still one.
        assertEquals(1, savedPhotos(pictures));
        assertTrue(device.runUntil(() -> device.current instanceof InstagramSlide && device.texts().contains("Team photo day"), 10_000));
        assertFalse(device.texts().contains("Delete")); // the group pager's, which the slide has no use for
        // On this slide the share button opens the save dialog, and saving must both set the
        // wallpaper and add a second .jpg.
        device.click(R.id.common_topbar_sharebutton);
        View save = ShadowDialog.getLatestDialog().findViewById(R.id.save_photos);
        assertTrue(device.runUntil(() -> save.getWidth() > 0, 10_000)); // the popup laid out
        AppDriver.click(save);
        assertTrue(device.runUntil(() -> Wallpaper.set != null && savedPhotos(pictures) > 1, 10_000));
    }

    /**
     * The device's wallpaper: Robolectric 4.18's own shadow can't load on SDK 35 (it names an SDK 36 class), so this
     * one keeps the bitmap set.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so the test can read it without holding the WallpaperManager, and it is never
         * reset.
         */
        static Bitmap set;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            set = bitmap;
        }
    }

    /** Whether the button shows this image: the background that the code sets, with no image over it. */
    private boolean shows(int button, int image) {
        ImageView v = (ImageView) device.find(button);
        // getDrawable returns a new object on each call, so the match is made on the shared
        // constant state of the resource.
        return v.getDrawable() == null && v.getBackground().getConstantState() == device.current.getDrawable(image).getConstantState();
    }

    private Intent nextStarted() {
        // Takes the next started activity off the queue, so each call consumes one intent, and
        // fails unless that intent is a view intent.
        Intent intent = shadowOf(device.current.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    private static long savedPhotos(File folder) {
        // listFiles returns null when the folder does not exist, and that case counts as zero.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        long n = 0;
        for (File f : files == null ? new File[0] : files) {
            // Only non-empty .jpg files count, so a file that exists but has no data yet is not
            // taken as saved.
            n += f.length() > 0 ? 1 : 0;
        }
        return n;
    }

    private int gridCount() {
        AdapterView<?> grid = (AdapterView<?>) device.find(R.id.xmultimedia_imagegrid_gridview);
        // Returns 0 until the grid has an adapter, so runUntil can poll it while the feed loads.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    private void tapItem(int gridId, int position) {
        AdapterView<?> grid = (AdapterView<?>) device.find(gridId);
        // The item view is built from the adapter with no recycled view, then passed with the
        // position used as both position and id.
        grid.performItemClick(grid.getAdapter().getView(position, null, (ViewGroup) grid), position, position);
    }

    private String lastUrl() {
        WebView web = (WebView) device.find(R.id.webview_main_webview);
        // Returns null when the current screen has no main web view, so the awaited URL check is
        // simply false there.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }
}
