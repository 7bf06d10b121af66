/*
 * Seeds six small JPEG files in the app's cache and serves their paths through a fake media-store
 * provider, so the gallery picker has exactly six photos to show. The test ticks all six to bring
 * up the five-photo limit dialog, then sends the five that were kept. Finally it polls the
 * message-by-id feed until that message holds five photos, since the uploads finish one after
 * another.
 */
package com.mirivex.groupchat.ui;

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

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.GroupPath;
import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.MessagesList;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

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
            // Returning true marks the provider as loaded; no setup is needed because query builds
            // its rows on each call.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Only the DATA column is offered, holding a file path. The arguments are ignored, so
            // every query, whatever its selection or order, gets the same six rows.
            MatrixCursor photos = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (int i = 1; i <= 6; i++) {
                // The paths match the names the test writes, board1.jpg through board6.jpg, so the
                // picker reads real files; the test must write them before the picker queries.
                photos.addRow(new Object[] {new File(getContext().getCacheDir(), "board" + i + ".jpg").getPath()});
            }
            return photos;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is typed image/jpeg, matching the files written.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert yields no uri, and delete and update report zero
            // rows changed.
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
        // The six files are written before the provider is registered and the picker opened,
        // because the provider only reports paths and does not create files.
        for (int i = 1; i <= 6; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "board" + i + ".jpg"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        // Gallery is registered under the media-store authority so that queries to MediaStore
        // reach it. The read permission is granted so that any storage permission check passes.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        GroupPath.openKeyboard(device, R.id.iv_compose_pen); // the pen opens the keyboard, and the bar its attachment buttons
        device.click(R.id.iv_camera);
        // The camera button's dialog also offers the library, and choosing it opens the picker
        // instead of a camera app.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_library));
        assertTrue(device.runUntilScreen(MultipleImagePickerActivity.class, 20_000));
        Activity picker = device.current;
        RecyclerView grid = (RecyclerView) device.find(R.id.recycler_view);
        // Waits until all six cells are laid out, since the cells are reached by child index
        // below.
        assertTrue(device.runUntil(() -> grid.getChildCount() == 6, 10_000));
        // All six are tapped; the sixth tap goes over the limit and raises the dialog checked
        // next.
        for (int i = 0; i < 6; i++) {
            AppDriver.click(grid.getChildAt(i).findViewById(R.id.layout_image_item));
        }
        assertTrue(AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "You can only send 5 photos at a time.") != null);
        // The dialog is dismissed so that the picker's own top bar is what gets tapped next.
        ShadowDialog.getLatestDialog().dismiss();
        device.click(R.id.common_topbar_righttext); // Done
        // The picker's result is returned to home, which then holds the five chosen photos ready
        // to send.
        GroupPath.returnResult(device, picker, home);

        Messages posted = GroupPath.sendPhotos(device, home);
        // the uploads go one after the other: the stand-in's message ends with all five
        ArrayList<NameValuePair> byId = new ArrayList<>();
        // The user, group and message ids together select the one posted message in the feed
        // request.
        byId.add(new BasicNameValuePair("uid", Constants.GroupUID));
        byId.add(new BasicNameValuePair("gid", posted.getGroupId()));
        byId.add(new BasicNameValuePair("msid", posted.getMessageId()));
        String url = Constants.buildFeedUrl(home, R.string.group_message_byid, byId);
        // Polls rather than checking once, because the count grows as each upload lands, for
        // example 1, then 2, up to 5. The wait succeeds only when the count reaches exactly 5
        // within 20 seconds.
        assertTrue(device.runUntil(() -> photos(url) == 5, 20_000));
    }

    /** How many photos the stand-in's message has. */
    private static int photos(String url) {
        // Reads the whole response as UTF-8 JSON into a MessagesList and counts the photos of its
        // first message.
        try (InputStream in = new URL(url).openStream()) {
            MessagesList list = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), MessagesList.class);
            return list.getMessages().get(0).getPhotoList().size();
        } catch (IOException e) {
            // The IOException is rethrown unchecked because this method is called from a lambda
            // and declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }
}
