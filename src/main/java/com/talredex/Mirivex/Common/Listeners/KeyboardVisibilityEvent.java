package com.talredex.Mirivex.Common.Listeners;

import android.app.Activity;

/**
 * Reports when the soft keyboard opens or closes in an activity (the group part's
 * KeyboardVisibilityEvent does the watching).
 */
public class KeyboardVisibilityEvent {

    public interface KeyboardVisibilityEventListener {
        void onVisibilityChanged(boolean isOpen);
    }

    public static void setEventListener(Activity activity, KeyboardVisibilityEventListener listener) {
        com.mirivex.groupchat.utilities.KeyboardVisibilityEvent.setEventListener(activity,
                listener::onVisibilityChanged);
    }
}
