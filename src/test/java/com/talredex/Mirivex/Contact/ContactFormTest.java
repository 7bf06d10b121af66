/*
 * Opens the contact form from its tile and fills it in step by step. It finds the text fields by
 * their hints, checks that the City, State and Zip row fits, sets the spinner, and takes the
 * department from a chooser screen whose result is returned. It also simulates a location and
 * delivers a photo as an activity result. Each submit waits for a new alert dialog, so the three
 * submits check in turn the missing-field message, the refused email and the accepted post. That
 * post is read from StandInServer.POSTS, and the positive button of the last dialog closes the
 * form.
 */
package com.talredex.Mirivex.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.Contact.Activity.ItemSelectionActivity;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import stubs.server.StandInServer;

/**
 * The contact form (module 1008) from its tile: the layout feed's header lines and fields, the chooser, a photo
 * from the library, the location, the spinner; the code's own messages for a missing field and for the address
 * the stand-in refuses; then the post the stand-in accepts, and the "sent" dialog that closes the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class ContactFormTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void formFromTheTileIsFilledAndSent() {
        // The location permissions are granted before the tile is tapped, so the form already has
        // them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        device.skipToMainScreen("News");
        device.tapModule("Contact Us");
        assertTrue(device.runUntilScreen(ContactFormActivity.class, 10_000));
        ContactFormActivity form = (ContactFormActivity) device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Mirivex Campus Office"), 10_000));
        assertTrue(device.texts().containsAll(java.util.List.of("(555) 010-0100", "*Name:", "Department:", "Zip:")));
        ImageView logo = (ImageView) device.find(R.id.contact_form_contactlogo); // the layout feed's logo
        // The logo is loaded after the screen appears, so the wait covers both a drawable arriving
        // and the view being shown.
        assertTrue(device.runUntil(() -> logo.getDrawable() != null && logo.isShown(), 10_000));

        submit(form);
        // The first submit, with every field still empty, yields the required-fields message.
        assertEquals("Please fill out the required fields", lastMessage());

        field("name").setText("Robin Lee");
        field("email").setText("robin-at-example");
        field("comments").setText("When is the open day?");
        // City, State and Zip share one row: each label and each typed value fits the screen whole
        ViewGroup row = (ViewGroup) field("city").getParent().getParent();
        String[] typed = {"Albany", "NY", "12207"};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) ((ViewGroup) row.getChildAt(i)).getChildAt(1)).setText(typed[i]);
        }
        AppDriver.settle(row);
        // Three bounds are checked for every label and input in the row: its right edge within its
        // own column, its window position plus width within the screen width, and its measured
        // text width within its width minus padding. For example, a text 200 pixels wide fails in
        // a 190-pixel content area.
        for (int i = 0; i < row.getChildCount(); i++) {
            ViewGroup labelAndField = (ViewGroup) row.getChildAt(i);
            for (int j = 0; j < labelAndField.getChildCount(); j++) {
                TextView text = (TextView) labelAndField.getChildAt(j);
                int[] at = new int[2];
                text.getLocationInWindow(at);
                String words = text.getText().toString();
                assertTrue(words, text.getRight() <= labelAndField.getWidth()
                        && at[0] + text.getWidth() <= form.getWindow().getDecorView().getWidth()
                        && text.getPaint().measureText(words) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
            }
        }
        ((Spinner) form.findViewById(R.id.contact_form_spinner_id)).setSelection(1);

        AppDriver.click(field("department")); // the chooser
        assertTrue(device.runUntilScreen(ItemSelectionActivity.class, 10_000));
        ListView items = (ListView) device.find(R.id.common_baseretreivelistactivity_list);
        // Waits for exactly three rows before clicking the second one, which must become the
        // department Library once the result returns.
        assertTrue(device.runUntil(() -> items.getChildCount() == 3, 5_000));
        AppDriver.click(items.getChildAt(1));
        // returnResult hands the chooser's result back to the form; the department field is read
        // right after, with no wait.
        device.returnResult();
        assertEquals("Library", field("department").getText().toString());

        LocationManager locations = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(40.5);
        here.setLongitude(-74.25);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        // A short run lets the simulated network fix reach the form before the location field is
        // tapped. The field then shows the coordinates as "Lat:40.5,Lon:-74.25".
        device.run(100);
        AppDriver.click(field("location"));
        assertEquals("Lat:40.5,Lon:-74.25", field("location").getText().toString());

        AppDriver.click(field("photo")); // Upload from Library
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The pick intent the form started is taken from its queue and answered with RESULT_OK and
        // a content URI whose stream is registered to return a small PNG.
        Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The supplier builds a new stream on each call, so the PNG bytes can be read again each
        // time the URI is opened.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png()));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(form.findViewById(R.id.iv_image) != null);

        submit(form);
        // The missing fields are filled by now, so this submit gets as far as the email check and
        // returns the format message.
        assertEquals("Improper format for email address. Please correct and resend.", lastMessage());

        field("email").setText("robin@example.org");
        submit(form);
        assertEquals("Your request has been sent", lastMessage());
        // The accepted post's fields are read from the contactSubmit entry. The image is only
        // checked to be longer than 100 characters; its exact encoding is not compared.
        Map<String, String> post = StandInServer.POSTS.get("contactSubmit");
        assertEquals("Robin Lee", post.get("name"));
        assertEquals("Housing", post.get("topic"));
        assertEquals("Library", post.get("department"));
        assertEquals("Lat:40.5,Lon:-74.25", post.get("location"));
        assertEquals("mirivex", post.get("instance"));
        assertTrue(post.get("image").length() > 100);
        // Pressing the positive button on the "sent" dialog is what finishes the form.
        AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(device.runUntil(form::isFinishing, 5_000));
    }

    /** The input of a field, found by its hint (the feed's placeholder). */
    private EditText field(String name) {
        // The keys are the test's short names; the values are the placeholders given for each
        // field.
        Map<String, String> hints = Map.of("name", "Your name", "email", "you@example.org", "comments", "Your message",
                "department", "Choose a department", "city", "City", "location", "Tap to add your location", "photo", "Add a photo");
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Only the content-description flag is passed, so a view matches when its content
        // description contains the given text, ignoring case. The first match is returned.
        device.current.getWindow().getDecorView().findViewsWithText(found, hints.get(name), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (EditText) found.get(0);
    }

    private void submit(ContactFormActivity form) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.click(form.findViewById(R.id.contact_form_submitButton));
        // The comparison is against the dialog held before the click, so the wait ends only when a
        // new dialog appears.
        assertTrue(device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 15_000));
    }

    private static String lastMessage() {
        // Reads the message of the latest alert dialog through its shadow, which relies on submit
        // having already waited for that dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static byte[] png() {
        // A 40 by 30 ARGB bitmap filled with one colour and compressed to PNG at quality 100 gives
        // a small, valid image to serve as the picked photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
