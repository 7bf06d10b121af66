/*
 * Checks start-up: application init, the splash screen's animated loading dots, and the download
 * and unzip of the feed and image archives. A lifecycle callback registered before launch captures
 * the dots view and its drawable right after onCreate. The test then waits until the unzipped
 * files exist and the welcome layout is shown, and checks that the drawable changed in between.
 */
package com.talredex.Mirivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
        // The cast holds because Robolectric creates the application class that the manifest
        // names.
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        assertNotNull(app.activityInjector()); // Dagger graph injected
        assertNotNull(app.getPrefs());
        assertEquals("localhost", ApplicationController.hostServer);
        assertEquals(app.getFilesDir().getAbsolutePath(), ApplicationController.ImageCacheDir);

        // the dots as onCreate leaves them: the downloads may end and bring the welcome layout while the launch runs
        ImageView[] dotsView = new ImageView[1];
        Drawable[] firstDrawable = new Drawable[1];
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                if (activity instanceof Mirivex) {
                    dotsView[0] = activity.findViewById(R.id.main_image);
                    firstDrawable[0] = dotsView[0].getDrawable();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        device.launch(Mirivex.class);
        ImageView dots = dotsView[0];
        Drawable first = firstDrawable[0];
        File files = app.getFilesDir();
        // Images are unzipped into a folder named after ApplicationController.imageresolution.
        File image = new File(files, ApplicationController.imageresolution + "/homepage.png");
        // The wait ends only when both text files, the image and the skip view all exist, with up
        // to 60 s allowed for the downloads.
        assertTrue(device.runUntil(() -> new File(files, "mirivex_config.txt").exists()
                && new File(files, "mirivex_theme.txt").exists() && image.exists()
                && device.find(R.id.tv_skip_unit) != null, 60_000));
        assertNotSame(first, dots.getDrawable()); // the dots moved before the welcome layout came
    }
}
