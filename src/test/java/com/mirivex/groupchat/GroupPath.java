package com.mirivex.groupchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;


import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The group tests' way in, as a user takes it: main screen, the Groups tile (module 82), the group welcome, log in,
 * my groups, a group's home (TabActivity). Plus what a device does that the test host doesn't: hand a finished
 * screen's result back to the screen that asked for it, and tap a view by the text it shows.
 */
public final class GroupPath {
    private static AppDriver lastDevice;

    private GroupPath() {
    }

    /** Logs in as the given user and opens the named group's home. */
    public static TabActivity openGroup(AppDriver device, String email, String password, String group) {
        lastDevice = device;
        device.skipToMainScreen("Groups");
        device.tapModule("Groups");
        check(device.runUntilScreen(GroupWelcome.class, 20_000), "no group welcome");
        Activity welcome = device.current;
        device.click(R.id.tv_login);
        check(device.runUntilScreen(GroupLoginActivity.class, 20_000), "no login screen");
        ((EditText) device.find(R.id.et_email)).setText(email);
        EditText password0 = (EditText) device.find(R.id.et_password);
        password0.setText(password);
        password0.onEditorAction(R.id.login);
        Activity login = device.current;
        check(device.runUntil(login::isFinishing, 20_000), "login did not finish");
        returnResult(device, login, welcome);
        check(device.runUntilScreen(GroupListActivity.class, 20_000), "no group list");
        check(runClockUntil(device, () -> device.texts().contains(group), 20_000), "no group " + group);
        tapText(device, group);
        check(device.runUntilScreen(TabActivity.class, 20_000), "no group home");
        return (TabActivity) device.current;
    }

    /** Runs the device until the condition holds, moving the clock on too (for the screens' delayed posts). */
    public static boolean runClockUntil(AppDriver device, BooleanSupplier condition, long timeoutMs) {
        return device.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /** Runs until the finished screen has handed its result back to the caller (the host does that). */
    public static void returnResult(AppDriver device, Activity finished, Activity caller) {
        check(device.runUntil(finished::isFinishing, 20_000), finished.getClass().getSimpleName() + " did not finish");
        device.run(50);
        if (device.current == finished) {
            device.current = caller;
        }
    }

    /** Taps the first shown view with this text (or its nearest clickable parent). */
    public static void tapText(AppDriver device, String text) {
        View v = AppDriver.findText(device.current.getWindow().getDecorView(), text);
        check(v != null, "no text " + text + " on " + device.current.getClass().getSimpleName());
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what + " (shown: " + lastDevice.current.getClass().getSimpleName() + " "
                    + lastDevice.texts() + ")");
        }
    }
}
