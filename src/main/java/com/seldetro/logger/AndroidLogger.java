/*
 * Logger implementation that forwards each call to android.util.Log at the matching level.
 */
package com.seldetro.logger;

import android.util.Log;

public class AndroidLogger implements Logger {
    @Override
    public void debug(String tag, String content) {
        Log.d(tag, content);
    }

    @Override
    public void warning(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable t) {
        // Log.e also logs the throwable's stack trace with the message.
        Log.e(tag, message, t);
    }
}
