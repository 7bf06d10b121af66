/*
 * Static helpers for attachment files. They find a display name and extension for a URI or name,
 * test whether a name looks like an image, build content URIs through the app's FileProvider, and
 * convert byte counts to megabytes.
 */
package com.mirivex.groupchat.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.talredex.Mirivex.R;

import java.io.File;

public class FileUtils {

    public static String getFileName(Context context, Uri uri) {
        String result = "";
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        // Fall back to the last path segment when no display name was found
        if (TextUtils.isEmpty(result) && uri.getPath() != null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Takes everything after the last dot. "photo.tar.gz" gives "gz", "a." gives "", and a null,
     * empty or dotless name gives "".
     */
    public static String getFileExtension(String name) {
        String ext = "";
        if(!TextUtils.isEmpty(name) && name.contains(".")) {
            ext = name.substring(name.lastIndexOf(".") + 1);
        }
        return ext;
    }

    /**
     * Only jpg, png and jpeg count as images, compared without regard to case, so "IMG.PNG" is
     * true and "clip.gif" is false.
     */
    public static boolean isFileImage(String url) {
        String extension = getFileExtension(url);
        return extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") ||
                extension.equalsIgnoreCase("jpeg");
    }

    /**
     * Content URIs get their extension from the MIME type the resolver reports. Other URIs are
     * first turned into a FileProvider URI, and the extension is read from that URI's text. A dot
     * is always prepended, so a null extension becomes ".null".
     */
    private String getDottedExtension(Context context, Uri uri) {
        String extension;

        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //If scheme is a content
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            //If scheme is a File
            extension = MimeTypeMap.getFileExtensionFromUrl(getFileUri(context, new File(uri.getPath())).toString());

        }

        return  "." + extension;
    }

    public static Uri getFileUri(Context context, File photo) {
        //getting photoUri
        Uri photoUri = FileProvider.getUriForFile(context,
                context.getResources().getString(R.string.fileprovider),
                photo);
        if(photoUri == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(photo);
            } else {
                photoUri = FileProvider.getUriForFile(
                        context,
                        context.getResources().getString(R.string.fileprovider), photo);
            }
        }
        return photoUri;
    }

    /**
     * Divides by 1024 × 1024, so 1048576 bytes gives 1.0 and 524288 gives 0.5.
     */
    public static double getFileSize(long filesize) {
        return filesize/(1024.0*1024.0);
    }

}
