/*
 * Gets a source image, crops it to the screen's shape and returns the JPEG bytes. onCreate picks
 * one of four sources: a web download, a given Uri, the camera or the gallery picker. Each path
 * ends in startCrop. onActivityResult routes the camera, picker and crop results, and any cancel
 * ends the screen. The crop output is read whole into memory and returned along with the caller's
 * position.
 */
package com.mirivex.groupchat.ui.activities.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.mirivex.groupchat.utilities.FileUtils;
import com.soundcloud.android.crop.Crop;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Wallpaper cropper. The source is "image_uri" when given (a web address is downloaded first), else a new camera photo ("camera"
 * true) or a gallery pick. The crop has the screen's shape; the result carries the cropped JPEG
 * as the byte array "image" and the caller's "position" (-1 when none).
 */
public class CropActivity extends BaseFrameActivity {
    /**
     * Request code for the camera launch, checked in onActivityResult next to the crop library's
     * own codes.
     */
    private static final int REQUEST_CAMERA = 2;
    /**
     * Echoed back unchanged so the caller can tell which slot the image is for.
     */
    private int position;
    /**
     * Kept from launch to result because the camera writes to this file and returns no image
     * itself.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("Crop"); // its callers pass no "Title", for which the frame would show the word "Title"
        position = getIntent().getIntExtra("position", -1);
        String imageUri = getIntent().getStringExtra("image_uri");
        // The "http" prefix also matches "https", so both are downloaded.
        if (imageUri != null && imageUri.startsWith("http")) {
            download(imageUri);
        } else if (imageUri != null) {
            startCrop(Uri.parse(imageUri));
        } else if (getIntent().getBooleanExtra("camera", false)) {
            // A timestamped name means each capture gets its own file; the internal cache is used
            // when external storage is unavailable.
            cameraFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                    "wallpaper_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(this, cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Crop.pickImage(this);
        }
    }

    /** The crop library opens device files only: a picked web image is first saved to a cache file, off the main thread. */
    private void download(String url) {
        File file = new File(getCacheDir(), "wallpaper_source.jpg");
        // Download errors of any kind end in a toast and finish on the UI thread; success starts
        // the crop there too.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
                runOnUiThread(() -> startCrop(Uri.fromFile(file)));
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(this, "Unable to load the image.", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        });
    }

    private void startCrop(Uri source) {
        // A fixed destination, so each crop overwrites the previous one in the cache.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped_wallpaper.jpg"));
        int width = (int) ApplicationController.screenWidth;
        int height = (int) ApplicationController.screenHeight;
        // Output is limited to 720 by 1280; the aspect is the screen's, e.g. 1080:2340, only when
        // both sizes are known.
        Crop crop = Crop.of(source, destination).withMaxSize(720, 1280);
        if (width > 0 && height > 0) crop.withAspect(width, height);
        crop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancel from the picker, camera or crop finishes without setResult, so the caller
        // gets RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == Crop.REQUEST_PICK && data != null && data.getData() != null) {
            startCrop(data.getData());
        } else if (requestCode == REQUEST_CAMERA) {
            startCrop(Uri.fromFile(cameraFile));
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Reads the cropped file from the Uri the crop library reports; a missing or
            // unreadable file gives null.
            byte[] image = readBytes(Crop.getOutput(data));
            if (image == null) {
                Toast.makeText(this, "Unable to load the image.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Intent result = new Intent();
            result.putExtra("image", image);
            result.putExtra("position", position);
            setResult(RESULT_OK, result);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Returns null on a null Uri or any read error, so the caller handles every failure with one
     * check.
     */
    private byte[] readBytes(Uri uri) {
        if (uri == null) return null;
        try (InputStream in = getContentResolver().openInputStream(uri);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copy(in, out);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1; it closes nothing, so callers close both
     * streams with try-with-resources.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
    }
}
