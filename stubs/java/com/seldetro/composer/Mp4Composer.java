/*
 * Stand-in for the video composer library's Mp4Composer (Mp4Composer-android, renamed com.seldetro;
 * a MediaCodec/OpenGL transcoder, not available here). It does no transcoding: start() copies the
 * source video file to the destination on a worker thread and reports through the Listener as the
 * real composer does (progress from 0 to 1, then onCompleted, or onFailed with the error).
 * Like the real (String, String) constructor, the source is a file path.
 */
package com.seldetro.composer;

import com.seldetro.FillMode;
import com.seldetro.VideoFormatMimeType;
import com.seldetro.filter.GlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private Listener listener;
    private volatile boolean canceled;

    public Mp4Composer(final String srcPath, final String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer size(final int width, final int height) {
        return this;
    }

    public Mp4Composer fillMode(final FillMode fillMode) {
        return this;
    }

    public Mp4Composer videoFormatMimeType(final VideoFormatMimeType videoFormatMimeType) {
        return this;
    }

    public Mp4Composer filter(final GlFilter filter) {
        return this;
    }

    public Mp4Composer listener(final Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy();
                    if (listener == null) {
                        return;
                    }
                    if (canceled) {
                        listener.onCanceled();
                    } else {
                        listener.onCompleted();
                    }
                } catch (Exception e) {
                    new File(destPath).delete();
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                }
            }
        }, "Mp4Composer");
        worker.start();
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    private void copy() throws IOException {
        // the app hands the source as a string of its Uri (file:///...) or as a plain path
        File src = srcPath.startsWith("file:") ? new File(java.net.URI.create(srcPath)) : new File(srcPath);
        long total = src.length();
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(destPath);
            try {
                byte[] buf = new byte[64 * 1024];
                long done = 0;
                int n;
                while (!canceled && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null && total > 0) {
                        listener.onProgress((double) done / total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
