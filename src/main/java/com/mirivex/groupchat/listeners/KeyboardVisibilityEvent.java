package com.mirivex.groupchat.listeners;

import android.app.Activity;

/**
 * Reports when the soft keyboard opens or closes in an activity.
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
