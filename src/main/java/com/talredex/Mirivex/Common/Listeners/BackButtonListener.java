package com.talredex.Mirivex.Common.Listeners;

import android.app.Activity;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Utils.Utils;

/**
 * Leaves a screen from its back button. A screen that was opened on its own (from a notification,
 * with a guid or tag, and nothing under it in the task) goes to the main screen first, so that
 * back does not leave the app.
 */
public class BackButtonListener {

    public void finish(ApplicationController application, Activity activity, String guid) {
        if (guid != null && activity.isTaskRoot()) {
            activity.startActivity(Utils.switchMainScreen(application, activity, ApplicationController.isInPrimaryUI()));
        }
        activity.finish();
    }
}
