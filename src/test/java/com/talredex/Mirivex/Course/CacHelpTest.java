/*
 * From a fresh launch, adds the Northfield unit through the instance picker and waits for the main
 * grid. It then moves the grid's pager to the unit's page and taps its CAC button. The course list
 * must open with module id 1109 and show the CAC help dialog with the expected message. Continue
 * closes the dialog and clears ApplicationController.showCac, after which the reference feed's
 * entries appear.
 */
package com.talredex.Mirivex.Course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.instance_units.InstancePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The CAC button of Northfield's bottom bar (the unit added in the picker, its page shown): the course browser
 * on the reference feed opens with the CAC help dialog, which Continue closes for good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CacHelpTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void cacButtonShowsHelpDialogThenReferences() {
        device.launch(Mirivex.class);
        // The first launch and the steps right after it get the longest limits in the test.
        assertTrue(device.runUntil(() -> device.find(R.id.tv_add_units) != null, 60_000));
        device.click(R.id.tv_add_units);
        assertTrue(device.runUntilScreen(InstancePickerActivity.class, 30_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Northfield High School"), 30_000));
        device.clickText("Northfield High School");
        device.click(R.id.tv_next);
        assertTrue(device.runUntilScreen(ArcGridUIActivity.class, 60_000));
        ((ViewPager) device.find(R.id.viewPager)).setCurrentItem(1, false); // the unit's page, where a swipe leaves it
        // Waits for two things: the active instance name must switch to "northfield", and the CAC
        // label must be on screen.
        assertTrue(device.runUntil(() -> "northfield".equals(ApplicationController.getInstanceName())
                && device.texts().contains("CAC"), 10_000));

        device.clickText("CAC");
        assertTrue(device.runUntilScreen(CourseList.class, 10_000));
        // The CAC button opens the course list as module 1109, passed in the ModuleID extra.
        assertEquals(1109, device.current.getIntent().getIntExtra("ModuleID", -1));
        // The latest dialog is the one the course list showed on opening.
        Dialog cac = ShadowDialog.getLatestDialog();
        assertTrue(cac.isShowing());
        assertEquals(device.current.getString(R.string.cac_message),
                ((TextView) cac.findViewById(R.id.dialog_cac_text)).getText().toString());
        AppDriver.click(cac.findViewById(R.id.tv_continue));
        assertFalse(cac.isShowing());
        // The static flag is cleared too, so the choice outlives this screen.
        assertFalse(ApplicationController.showCac);
        // The list's entries load once the dialog is gone.
        assertTrue(device.runUntil(() -> device.texts().containsAll(List.of("Style Guide", "Library Hours")), 10_000));
    }
}
