/*
 * Turns a media URI into a filesystem path by reading the MediaStore DATA column.
 * getRealPathFromUri tries three queries in a fixed order, treats any exception as no result, and
 * falls back to the URI's own path when none succeeds.
 */
package com.mirivex.groupchat.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathUtil {
    @SuppressLint("NewApi")
    static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        if(!isGooglePhotosUri(uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            String id = wholeID.split(":")[1];
            String[] projection = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, sel, new String[]{id}, null);
            try {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
            return filePath;
        }
        return uri.getPath();
    }


    @SuppressLint("NewApi")
    static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(context, uri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Queries the given URI directly. A null cursor or a missing DATA column throws, and
     * getRealPathFromUri catches it.
     */
    static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    /**
     * Each later step runs only while filePath is still null. The document-ID lookup is attempted
     * only when SDK_INT is above 19. A URI that no query resolves returns uri.getPath(), which may
     * be null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String filePath = null;
        try {
            filePath = getRealPathFromURI_BelowAPI11(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(filePath == null) {
            try {
                filePath = getRealPathFromURI_API11to18(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(filePath == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            try {
                filePath = getRealPathFromURI_API19(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(filePath == null) {
            filePath = uri.getPath();
        }
        return filePath;
    }
}
