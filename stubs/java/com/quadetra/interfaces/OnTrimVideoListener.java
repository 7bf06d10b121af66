/*
 * Stand-in for the video trimmer library's OnTrimVideoListener (com.quadetra trimmer view, not
 * available here).
 */
package com.quadetra.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    /** The trimmed video, or null if it could not be written. */
    void getResult(final Uri uri);

    void cancelAction();
}
