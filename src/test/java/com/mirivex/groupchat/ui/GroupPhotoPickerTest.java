package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J10: the leader picks photos from the device's gallery (MultipleImagePickerActivity): a sixth is refused with the
 * picker's message, the five chosen go as multipart uploads to one message, which comes back with five photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupPhotoPickerTest {
    @Rule
    public final AppDriver device = new AppDriver();

    /** The device's media store: six photos in the app's cache. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor photos = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (int i = 1; i <= 6; i++) {
                photos.addRow(new Object[] {new File(getContext().getCacheDir(), "board" + i + ".jpg").getPath()});
            }
            return photos;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void postPickedPhotos() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        for (int i = 1; i <= 6; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "board" + i + ".jpg"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        device.click(R.id.iv_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_library).performClick();
        assertTrue(device.runUntilScreen(MultipleImagePickerActivity.class, 20_000));
        Activity picker = device.current;
        RecyclerView grid = (RecyclerView) device.find(R.id.recycler_view);
        assertTrue(device.runUntil(() -> grid.getChildCount() == 6, 10_000));
        for (int i = 0; i < 6; i++) {
            grid.getChildAt(i).findViewById(R.id.layout_image_item).performClick();
        }
        assertTrue(AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "You can only send 5 photos at a time.") != null);
        ShadowDialog.getLatestDialog().dismiss();
        device.click(R.id.common_topbar_righttext); // Done
        GroupPath.returnResult(device, picker, home);

        GroupPath.runClockUntil(device, () -> device.find(R.id.tv_send_message).isEnabled(), 5_000);
        device.click(R.id.tv_send_message);
        assertTrue(GroupPath.runClockUntil(device, () -> photoRow(home) != null, 30_000));
        photoRow(home).performClick();
        assertTrue(device.runUntilScreen(MessageDetailActivity.class, 20_000));
        Messages posted = device.current.getIntent().getParcelableExtra("key_message");
        assertEquals(5, posted.getPhotoList().size());
    }

    /** The newest feed row, when it shows photos. */
    private static ViewGroup photoRow(TabActivity home) {
        if (home.findViewById(R.id.message_row) == null) {
            return null;
        }
        ViewGroup top = (ViewGroup) ((ViewGroup) home.findViewById(R.id.message_row).getParent()).getChildAt(0);
        ViewGroup attachment = top.findViewById(R.id.layout_message_attachment);
        return attachment.getChildCount() > 0 ? top : null;
    }
}
