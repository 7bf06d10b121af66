package com.mirivex.groupchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.mirivex.groupchat.ui.Groups;
import android.widget.EditText;

import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupSettingsActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;


import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The group tests' way in, as a user takes it: the log-in of Groups.logIn (Groups tile, group welcome, log in), my
 * groups, a group's home (TabActivity). Plus waiting for a finished screen's result to reach its caller, and
 * tapping a view by the text it shows.
 */
public final class GroupPath {
    private static AppDriver lastDevice;

    private GroupPath() {
    }

    /** Logs in as the given user and opens the named group's home. */
    public static TabActivity openGroup(AppDriver device, String email, String password, String group) {
        lastDevice = device;
        Groups.logIn(device, false, email, password);
        check(runClockUntil(device, () -> device.texts().contains(group), 20_000), "no group " + group);
        tapText(device, group);
        check(device.runUntilScreen(TabActivity.class, 20_000), "no group home");
        return (TabActivity) device.current;
    }

    /** The group home's members tab, once it lists this member. */
    public static void openMembers(AppDriver device, String member) {
        device.click(R.id.iv_members);
        check(runClockUntil(device, () -> device.texts().contains(member), 20_000), "no member " + member);
    }

    /** The leader's settings of the open group, once loaded from the stand-in (its name shown). */
    public static Activity openLeaderSettings(AppDriver device, String group) {
        device.click(R.id.iv_settings);
        check(device.runUntilScreen(GroupSettingsActivity.class, 20_000), "no group settings");
        EditText name = (EditText) device.find(R.id.tv_name);
        check(runClockUntil(device, () -> group.equals(name.getText().toString()), 20_000), "no settings of " + group);
        return device.current;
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
