package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;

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
        GroupPath.attachFile(device, home, "openings.txt", "e4 e5 Nf3 Nc6");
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
