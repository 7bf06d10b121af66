package com.talredex.Mirivex.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Service.MusicService;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;
import com.talredex.Mirivex.XMultimedia.Activity.PhotostreamCategories;
import com.talredex.Mirivex.instance_units.InstancePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Lakeside's bottom bar (the unit found by the picker's search, its page shown): the Chant button plays the unit's
 * chant through MusicService (Robolectric's media player stands in for the stream), its wave showing, and stops it;
 * Photos opens the photo stream of all images, whose Categories list the stand-in's feeds, one of them opening its
 * own photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChantAndPhotosBarTest {
    private static final String CHANT = "https://localhost:18443/media/lakeside-chant.mp3";

    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void chantPlaysAndStopsThenPhotoCategories() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CHANT), new ShadowMediaPlayer.MediaInfo(90_000, 0));
        device.launch(Mirivex.class);
        assertTrue(device.runUntil(() -> device.find(R.id.tv_add_units) != null, 60_000));
        device.click(R.id.tv_add_units);
        assertTrue(device.runUntilScreen(InstancePickerActivity.class, 30_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Mirivex"), 30_000));
        ((EditText) device.find(R.id.et_search)).setText("lakeside");
        assertTrue(device.runUntil(() -> device.texts().contains("Lakeside University"), 10_000));
        device.clickText("Lakeside University");
        device.click(R.id.tv_next);
        assertTrue(device.runUntilScreen(ArcGridUIActivity.class, 60_000));
        MusicService music = device.runService(MusicService.class);
        ((ViewPager) device.find(R.id.viewPager)).setCurrentItem(1, false); // the unit's page, where a swipe leaves it
        assertTrue(device.runUntil(() -> "lakeside".equals(ApplicationController.getInstanceName())
                && device.texts().contains("Chant") && device.texts().contains("Photos"), 10_000));
        ArcGridUIActivity main = (ArcGridUIActivity) device.current;
        // the shown screen's window has the focus, as on a device (the host gives none): the bar binds MusicService
        main.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        device.run(200);

        View bar = AppDriver.findText(main.getWindow().getDecorView(), "Chant");
        while (!(bar instanceof BottomBar)) {
            bar = (View) bar.getParent();
        }
        View chantBar = bar;
        device.clickText("Chant");
        assertTrue(device.runUntil(() -> music.isPlaying() && wavesShown(chantBar), 10_000));
        device.clickText("Chant");
        assertTrue(device.runUntil(() -> !music.isPlaying() && !wavesShown(chantBar), 10_000));

        device.current = main;
        device.clickText("Photos");
        assertTrue(device.runUntil(() -> device.current instanceof Photostream && gridCount() == 5, 10_000));
        device.click(R.id.common_topbar_righttext); // Categories
        assertTrue(device.runUntilScreen(PhotostreamCategories.class, 10_000));
        device.waitForTexts("Photo gallery", "Instagram", "Soccer photos");
        device.tapRow("Soccer photos");
        assertTrue(device.runUntil(() -> device.current instanceof Photostream && gridCount() == 1, 10_000));
        assertEquals("Soccer photos", device.current.getIntent().getStringExtra("Title"));
    }

    private int gridCount() {
        AdapterView<?> grid = (AdapterView<?>) device.find(R.id.xmultimedia_imagegrid_gridview);
        return grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** Whether the bar's wave under the chant shows (one of its four images at a time, while it plays). */
    private static boolean wavesShown(View bar) {
        for (int id : new int[]{R.id.wave1, R.id.wave2, R.id.wave3, R.id.wave4}) {
            if (bar.findViewById(id).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
