/*
 * Stand-in for the video compressor library's VideoCompress (com.compressor, a MediaCodec
 * re-encoder; not available here). It does no re-encoding: the source video file is copied to the
 * destination on a worker thread, with the listener called as the real one does (onStart, progress
 * in percent, then onSuccess or onFail) on the main thread.
 */
package com.compressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * @param inputSize size of the source in MB, which picks the quality in the real library
     */
    public static void compressVideoAuto(double inputSize, final String srcPath, final String destPath,
            final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    File src = new File(srcPath);
                    final long total = src.length();
                    InputStream in = new FileInputStream(src);
                    try {
                        OutputStream out = new FileOutputStream(destPath);
                        try {
                            byte[] buf = new byte[64 * 1024];
                            long done = 0;
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                                done += n;
                                final float percent = total > 0 ? done * 100f / total : 100f;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(percent);
                                    }
                                });
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    ok = true;
                } catch (Exception e) {
                    new File(destPath).delete();
                    ok = false;
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) listener.onSuccess();
                        else listener.onFail();
                    }
                });
            }
        }, "VideoCompress").start();
    }
}
