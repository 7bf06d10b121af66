/*
 * Runs a chain of a system screen and then the trimmer, and returns only the final result.
 * onCreate launches either the camera or the content picker. onActivityResult sends the picked or
 * recorded Uri to the trimmer, and a second pass of onActivityResult returns the trimmer's data to
 * the caller.
 */
package com.mirivex.groupchat.ui.activities.video;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.quadetra.VideoTrimmerActivity;

/**
 * Gets a video for a message: "REQUEST" 601 picks one from the library, 602 records one. The
 * video then goes through the trimmer, and the trimmed video's Uri comes back as the result data.
 */
public class VideoUploaderActivity extends BaseActivity {
    private static final int REQUEST_LIBRARY = 601;
    private static final int REQUEST_CAMERA = 602;
    private static final int REQUEST_TRIM = 603;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the picker or camera is already running, so it is not launched a
        // second time.
        if (savedInstanceState != null) return;
        // Any value other than 602 opens the library picker, and the value itself becomes the
        // request code.
        int request = getIntent().getIntExtra("REQUEST", REQUEST_LIBRARY);
        Intent intent;
        if (request == REQUEST_CAMERA) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
        }
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or an empty result at either step ends the whole chain with RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (requestCode == REQUEST_TRIM) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, VideoTrimmerActivity.class);
            intent.putExtra("EXTRA_VIDEO_PATH", data.getData().toString());
            startActivityForResult(intent, REQUEST_TRIM);
        }
    }
}
