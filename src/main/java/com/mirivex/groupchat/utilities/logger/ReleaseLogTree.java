/*
 * Applies the WARN threshold in both isLoggable and log, so a lower-priority message is dropped
 * even when log is called directly.
 */
package com.mirivex.groupchat.utilities.logger;

import android.util.Log;

import timber.log.Timber;

/**
 * Release logging: only warnings and errors reach the system log.
 */
public class ReleaseLogTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!isLoggable(tag, priority)) {
            return;
        }
        // Errors with a throwable go through Log.e, which prints the stack trace; a null tag falls
        // back to a fixed one.
        if (priority == Log.ERROR && t != null) {
            Log.e(tag, message, t);
        } else {
            Log.println(priority, tag == null ? "Mirivex" : tag, message);
        }
    }
}
