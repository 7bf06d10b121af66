package com.talredex.Mirivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Jobs 1, 2 and 4: process init, the splash's loading dots, the feed zip and image zip downloaded and unzipped. */
@RunWith(RobolectricTestRunner.class)
public class MirivexTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void bootsThenSplashAnimatesAndUnzipsFeedAndImages() {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        assertNotNull(app.activityInjector()); // Dagger graph injected
        assertNotNull(app.getPrefs());
        assertEquals("localhost", ApplicationController.hostServer);
        assertEquals(app.getFilesDir().getAbsolutePath(), ApplicationController.ImageCacheDir);

        Mirivex splash = device.launch(Mirivex.class);
        ImageView dots = splash.findViewById(R.id.main_image);
        Drawable first = dots.getDrawable();
        File files = app.getFilesDir();
        File image = new File(files, ApplicationController.imageresolution + "/homepage.png");
        assertTrue(device.runUntil(() -> new File(files, "mirivex_config.txt").exists()
                && new File(files, "mirivex_theme.txt").exists() && image.exists()
                && device.find(R.id.tv_skip_unit) != null, 60_000));
        assertNotSame(first, dots.getDrawable()); // the dots moved before the welcome layout came
    }
}
