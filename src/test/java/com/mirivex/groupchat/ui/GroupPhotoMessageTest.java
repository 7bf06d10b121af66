package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * J10: the leader posts a photo taken with the camera (the compose bar's camera, the camera app writing the shot
 * into the app's file): it goes as a multipart upload, the stand-in keeps it with a new message, and the message
 * comes back with the photo, which the stand-in serves as uploaded and its detail shows. Then a file picked from the attachment button's
 * file library goes the same way and the feed names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupPhotoMessageTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void postPhotoAndFile() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        // a camera app on the device
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);

        GroupPath.openKeyboard(device, R.id.iv_compose_pen); // the pen opens the keyboard, and the bar its attachment buttons
        device.click(R.id.iv_camera);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
        Intent shot = device.untilOtherApp(MediaStore.ACTION_IMAGE_CAPTURE, 10_000);
        assertNotNull(shot);
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (OutputStream o = home.getContentResolver().openOutputStream(out)) {
            o.write(jpeg.toByteArray());
        }
        shadowOf(home).receiveResult(shot, Activity.RESULT_OK, new Intent());

        // the new message comes back with its photo, served as uploaded
        Messages posted = GroupPath.sendPhotos(device, home);
        assertTrue(posted.getPhotoList().size() == 1);
        try (InputStream in = new URL(posted.getPhotoList().get(0).getImage()).openStream()) {
            assertArrayEquals(jpeg.toByteArray(), in.readAllBytes());
        }
        // its detail shows the photo
        ViewGroup photo = device.current.findViewById(R.id.layout_message_attachment);
        assertTrue(GroupPath.runClockUntil(device, () -> photo.getChildCount() > 0 && photo.isShown(), 5_000));
        assertFalse(ShadowToast.showedToast("Something went wrong, please try later."));

        // a file: the attachment button's file library, a document picked, posted as the message's attachment
        Activity detail = device.current;
        detail.finish();
        GroupPath.returnResult(device, detail, home);
        GroupPath.attachFile(device, home, "agenda.txt", "Round 1 at six");
        GroupPath.runClockUntil(device, () -> device.find(R.id.tv_send_message).isEnabled(), 5_000);
        device.click(R.id.tv_send_message);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("agenda.txt"), 30_000));
    }
}
