package com.talredex.Mirivex.Radio;

import static org.junit.Assert.assertTrue;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Activity.RadioActivity;
import com.talredex.Mirivex.Radio.Service.PlaybackService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * The radio module: the stand-in's stations, play and pause of the shown station through PlaybackService
 * (Robolectric's media player stands in for the stream) and the metadata poll of the playing station.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RadioTest {
    private static final String STREAM = "https://localhost:18443/media/campus-fm.mp3";

    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void stationsPlayAndPause() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        device.skipToMainScreen("News");
        PlaybackService player = device.runService(PlaybackService.class);
        device.tapModule("Radio");
        assertTrue(device.runUntil(() -> device.current instanceof RadioActivity && device.texts().contains("Campus FM"), 10_000));

        device.click(R.id.iv_radio_gallery_btnplay);
        assertTrue(device.runUntil(() -> player.isPlaying() && STREAM.equals(player.getRadioDetails().getUrl()), 10_000));
        // the playing station's metadata, polled from the stand-in (kept by the screen, which shows none of it)
        assertTrue(device.runUntil(() -> String.valueOf(song(device.current)).contains("morning news with Dana Lee"), 10_000));
        device.click(R.id.iv_radio_gallery_btnplay);
        assertTrue(device.runUntil(player::isPaused, 10_000));
        device.click(R.id.iv_radio_gallery_btnplay);
        assertTrue(device.runUntil(player::isPlaying, 10_000));
    }

    private static Object song(Object radio) {
        try {
            Field f = RadioActivity.class.getDeclaredField("currentSong");
            f.setAccessible(true);
            return f.get(radio);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
