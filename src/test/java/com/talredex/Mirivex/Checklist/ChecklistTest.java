/*
 * Walks the Checklists module from the category list, which shows a count beside each category,
 * into one category's checklists and then one checklist's items, where the first item is ticked.
 * The test leaves and reopens the same checklist from the saved list screen to check that the tick
 * is kept. It then moves to the submit form, which first shows a dialog for the empty email and
 * finishes with a toast once the email and first name are filled in.
 */
package com.talredex.Mirivex.Checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Checklist.Activity.CheckListActivity;
import com.talredex.Mirivex.Checklist.Activity.CheckListDataSubmitForm;
import com.talredex.Mirivex.Checklist.Activity.CheckListDetails;
import com.talredex.Mirivex.Checklist.Activity.ChecklistCategories;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Checklists module (6) from its tile: the stand-in's categories with their unchecked counts, a category's
 * checklists, a checklist's items (a tick is kept when the list is opened again), and the submit form (the missing
 * email gets the form's own message; the stand-in answers "success").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChecklistTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void categoriesListsItemsAndSubmit() {
        device.skipToMainScreen("News");
        device.tapModule("Checklists");
        assertTrue(device.runUntilScreen(ChecklistCategories.class, 10_000));
        // The counts are matched as separate texts, so "3" and "2" only need to appear somewhere
        // on screen, not beside their own category.
        assertTrue(device.runUntil(() -> device.texts().containsAll(java.util.List.of("New Students", "3", "Graduation", "2")), 10_000));

        device.clickText("New Students");
        assertTrue(device.runUntilScreen(CheckListActivity.class, 10_000));
        // Kept so the test can return to this screen after finishing the details screen.
        CheckListActivity lists = (CheckListActivity) device.current;
        assertTrue(device.runUntil(() -> device.texts().containsAll(java.util.List.of("Before Day One", "First Week")), 10_000));

        device.clickText("Before Day One");
        assertTrue(device.runUntilScreen(CheckListDetails.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Pick up your ID card"), 10_000));
        device.click(R.id.checklist_row_radioTop); // the first item: Send your health form
        // A drawable on the tick image marks the item as checked; an unchecked row has none, as
        // the second row's check further down shows.
        assertNotNull(((ImageView) device.find(R.id.checklist_row_radioTop)).getDrawable());

        // Finishing the details screen and setting current back to the list stands for returning
        // to it. The reopened details screen is therefore a new instance that must read the tick
        // from wherever it was kept.
        device.current.finish();
        device.current = lists;
        device.clickText("Before Day One");
        // current != lists waits for the new details screen itself, not just for text that could
        // still come from the list screen.
        assertTrue(device.runUntil(() -> device.current != lists && device.texts().contains("Send your health form"), 10_000));
        RecyclerView items = (RecyclerView) device.find(R.id.checklist_recycler_view);
        assertNotNull(((ImageView) items.getChildAt(0).findViewById(R.id.checklist_row_radioTop)).getDrawable());
        assertEquals(null, ((ImageView) items.getChildAt(1).findViewById(R.id.checklist_row_radioTop)).getDrawable());

        device.click(R.id.tv_submit_checklist);
        assertTrue(device.runUntilScreen(CheckListDataSubmitForm.class, 10_000));
        CheckListDataSubmitForm form = (CheckListDataSubmitForm) device.current;
        assertEquals("4", form.getIntent().getStringExtra("selected_items")); // the tick kept from the first visit
        device.click(R.id.tv_send_checklist);
        // The validation message is read from the latest dialog's android.R.id.message view, so it
        // depends on the form using a dialog with that standard message view.
        assertEquals("Email field is required.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((EditText) device.find(R.id.et_submit_email)).setText("pat@example.org");
        ((EditText) device.find(R.id.et_submit_fname)).setText("Pat");
        device.click(R.id.tv_send_checklist);
        // form::isFinishing turning true marks the end of the send; the toast text is then checked
        // for the form's own success message.
        assertTrue(device.runUntil(form::isFinishing, 10_000));
        assertEquals("Your information has been successfully submitted.", ShadowToast.getTextOfLatestToast());
    }
}
