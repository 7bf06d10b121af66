/*
 * Downloads a URL through Glide's disk cache and copies the cached file to a fixed destination,
 * returning a FileProvider URI for the copy. copyUri copies a file URI's path into the image cache
 * instead. FutureTarget.get blocks the calling thread until the download finishes. Every failure
 * is logged and reported as a null URI or an empty path. Because each destination name is fixed,
 * each call overwrites the previous copy at that location.
 */
package com.mirivex.groupchat.utilities;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutionException;

public class ImageAttachmentUtil {

    /**
     * A null filePath makes the copy go to ImageCacheDir/image.jpg.
     */
    public static Uri getUri(Context context, String imageUrl) {
        return getUri(context, imageUrl, null);
    }

    public static Uri getUri(Context context, String imageUrl, String filePath) {
        Uri uri = null;
        FutureTarget<File> futureTarget = Glide.with(context)
                .load(imageUrl)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            // Waits for the full-size original that Glide has stored. A failed download surfaces
            // as an ExecutionException and yields null.
            File cacheFile = futureTarget.get();
            uri = copyFile(context, cacheFile, filePath);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Uses the application context, so it does not depend on a live activity.
     */
    public static Uri getUri(final String imageUrl, boolean saveExternal) {
        Uri uri = null;
        Context context = ApplicationController.getContext();
        FutureTarget<File> futureTarget = Glide.with(context)
                .load(imageUrl)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            // Chooses the destination name from the URL's extension. "clip.MOV" lowercases to
            // "mov" and gives "movie.mp4". Anything else, including "pic.png", gives "image.jpg",
            // and the bytes are copied unchanged whatever the name.
            String fileExtension = FileUtils.getFileExtension(imageUrl).toLowerCase();
            if(fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("3gp") ||
                    fileExtension.equalsIgnoreCase("mov")) {
                fileExtension = "movie" + ".mp4";
            } else {
                fileExtension = "image" + ".jpg";
            }
            File cacheFile = futureTarget.get();
            uri = copyFile(context, cacheFile, fileExtension, saveExternal);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    private static Uri copyFile(Context context, File cacheFile) throws IOException {
        return copyFile(context, cacheFile, null);
    }

    /**
     * Copies the cached file byte for byte to filePath, or to ImageCacheDir/image.jpg when
     * filePath is empty. It returns null if the cache file is missing or any step throws, since
     * those errors are caught inside rather than propagated.
     */
    private static Uri copyFile(Context context, File cacheFile, String filePath) throws IOException {
        if(!cacheFile.exists()) {
            return null;
        }
        Uri uri = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            File dstFile;
            if(!TextUtils.isEmpty(filePath)) {
                dstFile = new File(filePath);
            } else {
                String fileName = "image" +".jpg";
                dstFile = new File(ApplicationController.ImageCacheDir, fileName);
            }
            // mkdir creates only the immediate parent, so a path whose grandparent is missing
            // fails at file creation and returns null.
            dstFile.getParentFile().mkdir();
            if (!dstFile.exists()) {
                dstFile.createNewFile();
            }
            inChannel = null;
            inChannel = new FileInputStream(cacheFile).getChannel();
            // Opening a FileOutputStream truncates an existing destination, so an earlier copy is
            // replaced rather than appended to.
            outChannel = new FileOutputStream(dstFile).getChannel();
            if (outChannel != null && inChannel != null) {
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
            if (inChannel != null) {
                inChannel.close();
            }
            // The URI is built only after the output channel is closed, so it points at a complete
            // file.
            if (outChannel != null) {
                outChannel.close();
                String fileName = "image" +".jpg";
                uri = FileUtils.getFileUri(context,
                        (!TextUtils.isEmpty(filePath)) ? new File(filePath) : new File(ApplicationController.ImageCacheDir, fileName));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These run even after the explicit closes above. Closing an already closed channel
            // has no effect, so the calls only matter when an exception skipped the earlier
            // closes.
            closeQuietly(inChannel);
            closeQuietly(outChannel);
        }
        return uri;
    }

    /**
     * The internal copy goes to cacheDir/fileName. The external copy goes to the storage root
     * under "image.jpg" followed by fileName, so "movie.mp4" becomes "image.jpgmovie.mp4". Unlike
     * the path-based overload, no parent directory is created here.
     */
    private static Uri copyFile(Context context, File cacheFile, String fileName, boolean saveExternal) throws IOException {
        if(!cacheFile.exists()) {
            return null;
        }
        Uri uri = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            File dstFile;
            if(saveExternal) {
                dstFile = new File(Environment.getExternalStorageDirectory(), "image" +".jpg" + fileName);
            } else {
                dstFile = new File(ApplicationController.cacheDir, fileName);
            }
            if (!dstFile.exists()) {
                dstFile.createNewFile();
            }
            inChannel = null;
            inChannel = new FileInputStream(cacheFile).getChannel();
            outChannel = new FileOutputStream(dstFile).getChannel();
            if (outChannel != null && inChannel != null) {
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
                // Rebuilds the same path used for dstFile, so the returned URI names the file just
                // written.
                uri = (saveExternal)? FileUtils.getFileUri(context, new File(Environment.getExternalStorageDirectory(), "image" +".jpg" + fileName)) :
                      FileUtils.getFileUri(context, new File(ApplicationController.cacheDir, fileName));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inChannel);
            closeQuietly(outChannel);
        }
        return uri;
    }

    public static String copyUri(Uri fromUri) throws IOException {
        String fileUrl = "";
        if(fromUri == null) {
            return fileUrl;
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            File destFile = new File(ApplicationController.ImageCacheDir, "image" +".jpg");
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            inChannel = null;
            inChannel = new FileInputStream(fromUri.getPath()).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();
            if (outChannel != null && inChannel != null) {
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
                fileUrl = new File(ApplicationController.ImageCacheDir, "image" +".jpg").getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inChannel);
            closeQuietly(outChannel);
        }
        return fileUrl;
    }

    /**
     * Logs a failed close instead of throwing, so cleanup in a finally block cannot replace an
     * earlier exception.
     */
    private static void closeQuietly(FileChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
