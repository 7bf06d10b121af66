package com.talredex.Mirivex;

import android.app.Activity;

import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.instance_units.InstancePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README), not a test: the server stand-in, then the manifest's launcher under Robolectric
 * with the manifest's Application. It follows the screens the app opens, prints each screen's activity and
 * visible texts and saves a PNG of each under target/screens/: splash, welcome, skip, the main screen.
 * StartAppAddUnits runs a second fresh install: welcome, add units, the unit picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public final AppDriver device = new AppDriver();
    private int shot;

    @Test
    public void run() throws Exception {
        device.launch(Mirivex.class);
        show("splash");
        device.runUntil(() -> device.find(R.id.tv_skip_unit) != null, 60_000);
        show("welcome");
        device.click(R.id.tv_skip_unit);
        device.runUntilScreen(ArcGridUIActivity.class, 60_000);
        device.run(3_000);
        show("main");
    }

    void show(String name) throws Exception {
        Activity a = device.current;
        File png = device.savePng(new File("target/screens/" + getClass().getSimpleName() + "-" + (++shot) + "-"
                + name + ".png"));
        System.out.println("== screen " + a.getClass().getName() + " (" + png + ")");
        for (String t : device.texts()) {
            System.out.println("   " + t);
        }
    }
}
