package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * J15: the leader attaches a file from the device's documents to a message in Chess Club; the upload (multipart) reaches
 * the stand-in, and the group's files tab lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupFileUploadTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void uploadFileAndListIt() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        File file = new File(home.getCacheDir(), "openings.txt");
        Files.write(file.toPath(), "e4 e5 Nf3 Nc6".getBytes(StandardCharsets.UTF_8));

        GroupPath.openKeyboard(device, R.id.iv_compose_pen); // the pen opens the keyboard, and the bar its attachment buttons
        device.click(R.id.iv_attachment);
        GroupPath.check(GroupPath.runClockUntil(device, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_library) != null, 5_000), "no file options");
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_library));
        Intent pick = device.untilOtherApp(Intent.ACTION_OPEN_DOCUMENT, 5_000);
        shadowOf((Activity) home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        device.run(200);
        assertTrue(device.texts().contains("openings.txt")); // attached, waiting to be sent
        ((android.widget.EditText) device.find(R.id.et_message)).setText("Openings for Thursday");
        device.click(R.id.tv_send_message);
        GroupPath.runClockUntil(device, () -> false, 3_000); // the upload, then the message

        device.click(R.id.iv_media);
        AppDriver.click(device.find(R.id.radio_files));
        assertTrue(GroupPath.runClockUntil(device, () -> "openings.txt".equals(fileShown()), 20_000));
        assertTrue(device.texts().contains("Pat Lee"));
    }

    /** The file name the files tab shows (the stand-in's URL of the upload). */
    private String fileShown() {
        View tab = device.find(R.id.photos_container);
        TextView name = tab == null ? null : (TextView) tab.findViewById(R.id.tv_file_attachment);
        return name == null ? "" : name.getText().toString();
    }
}
