/*
 * Stand-in for the video trimmer library's view (com.quadetra VideoTrimmerView: a video preview with
 * a frame time line and trim handles; not available here). It shows the video with Save and Cancel
 * and does no trimming: Save copies the source video to a file in the app's cache and hands that
 * file to getResult (null if the copy fails), Cancel calls cancelAction.
 */
package com.quadetra;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.quadetra.interfaces.OnTrimVideoListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Save copies the current source on a background thread into a timestamp-named .mp4 in the cache
 * directory, reading a scheme-less Uri as a file path and any other through the ContentResolver; a
 * failed copy deletes the partial file, and the outcome is posted back to the view's UI thread for
 * the listener. The maximum duration is stored but never limits the copy, and destroy only stops
 * playback.
 */
public class VideoTrimmerView extends FrameLayout {

    private final VideoView videoView;
    private OnTrimVideoListener listener;
    private Uri source;
    private int maxDurationSeconds;

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.cancelAction();
            }
        });
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel);
        buttons.addView(save);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setMaxDuration(int maxDurationSeconds) {
        this.maxDurationSeconds = maxDurationSeconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        videoView.setVideoURI(uri);
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void save() {
        final Uri from = source;
        final File dest = new File(getContext().getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri result;
                try {
                    copy(from, dest);
                    result = Uri.fromFile(dest);
                } catch (IOException | RuntimeException e) {
                    dest.delete();
                    result = null;
                }
                final Uri answer = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.getResult(answer);
                    }
                });
            }
        }, "VideoTrimmer").start();
    }

    private void copy(Uri from, File dest) throws IOException {
        if (from == null) throw new IOException("no video");
        InputStream in = from.getScheme() == null
                ? new FileInputStream(from.getPath())
                : getContext().getContentResolver().openInputStream(from);
        if (in == null) throw new IOException("can't open " + from);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
