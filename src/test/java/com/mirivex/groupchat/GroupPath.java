package com.mirivex.groupchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mirivex.groupchat.ui.Groups;
import android.widget.EditText;

import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;
import com.mirivex.groupchat.ui.activities.photo.PendingPhotosActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupSettingsActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * The group tests' way in, as a user takes it: the log-in of Groups.logIn (Groups tile, group welcome, log in), my
 * groups, a group's home (TabActivity). Plus waiting for a finished screen's result to reach its caller, and
 * tapping a view by the text it shows, and another member's call to the group API (as their device makes it).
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

    /** Logs in, opens the group's events tab and the event's detail (shown once it names the event). */
    public static EventDetailActivity openEvent(AppDriver device, String email, String password, String group, String title) {
        openGroup(device, email, password, group);
        device.click(R.id.iv_events);
        openEventDetail(device, title);
        check(runClockUntil(device, () -> title.equals(((TextView) device.find(R.id.tv_title)).getText().toString()), 20_000),
                "event detail without " + title);
        return (EventDetailActivity) device.current;
    }

    /**
     * Opens the event's detail from the events list. The list is rebuilt by its refreshes (after a save, too): when the
     * row goes as the finger comes down, it is tapped again, as a user does.
     */
    public static void openEventDetail(AppDriver device, String title) {
        check(runClockUntil(device, () -> device.texts().contains(title), 20_000), "no event " + title);
        try {
            tapText(device, title);
        } catch (AssertionError gone) {
            // the row went as the finger came down
        }
        if (!device.runUntilScreen(EventDetailActivity.class, 5_000)) {
            tapText(device, title);
        }
        check(device.runUntilScreen(EventDetailActivity.class, 20_000), "no event detail");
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

    /**
     * Taps what opens the keyboard (the compose bar's pen). Robolectric draws no keyboard, so from here on one follows
     * the app's showing and hiding it as a device's does: shown, it takes the lower third of the display, which
     * leaves the window's visible frame that much shorter than the window.
     */
    public static void openKeyboard(AppDriver device, int tap) {
        View root = device.current.getWindow().getDecorView();
        int full = root.getHeight();
        shadowOf(root.getContext().getSystemService(InputMethodManager.class)).setSoftInputVisibilityHandler(shown -> {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? full * 2 / 3 : full);
            device.current.getWindow().getDecorView().requestLayout();
        });
        root.requestLayout(); // the screen laid out as it stands before the tap (a keyboard hidden meanwhile gone)
        device.run(100);
        device.click(tap);
        device.run(100);
    }

    /**
     * Attaches a new file (its name and text) to the feed's message as a user does: the pen opens the bar, its
     * attachment button the choices, the file library the system's picker, which hands the file back.
     */
    public static void attachFile(AppDriver device, Activity home, String name, String text) throws IOException {
        File file = new File(home.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        openKeyboard(device, R.id.iv_compose_pen); // the pen opens the keyboard, and the bar its attachment buttons
        device.click(R.id.iv_attachment);
        check(runClockUntil(device, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_library) != null, 5_000), "no file options");
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_library));
        Intent pick = device.untilOtherApp(Intent.ACTION_OPEN_DOCUMENT, 5_000);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the first shown view with this text (or its nearest clickable parent). */
    public static void tapText(AppDriver device, String text) {
        AppDriver.settle(device.current.getWindow().getDecorView());
        View v = AppDriver.findText(device.current.getWindow().getDecorView(), text);
        check(v != null, "no text " + text + " on " + device.current.getClass().getSimpleName());
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        AppDriver.click(v);
    }

    /** On the pending photos screen (opened by a review link): approves the photo of the sender shown; the screen
     *  closes once none waits any more. */
    public static void approvePendingPhoto(AppDriver device, Activity caller, String sender) {
        check(device.runUntilScreen(PendingPhotosActivity.class, 20_000), "no pending photos screen");
        Activity pending = device.current;
        check(runClockUntil(device, () -> device.find(R.id.iv_approve) != null, 20_000), "no photo waiting");
        check(device.texts().contains(sender), "no photo of " + sender);
        device.click(R.id.iv_approve);
        returnResult(device, pending, caller);
    }

    /** How many rows of the list show the text, scrolling the list through them (tall rows leave the screen). */
    public static int rowsShowing(AppDriver device, int listId, String text) {
        RecyclerView list = (RecyclerView) device.find(listId);
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the list lays out
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            n += row != null && AppDriver.findText(row.itemView, text) != null ? 1 : 0;
        }
        return n;
    }

    /** Taps a view of the feed's row that shows the text, as tapInRow does. */
    public static void tapInFeedRow(AppDriver device, Activity screen, String text, int id) {
        tapInRow(device, "feed row " + text, () -> feedRow(screen.getWindow().getDecorView(), text), id);
    }

    /**
     * Taps a view of the row that the finder gives, once there is one, as a user does: when a list's refresh rebinds
     * its rows under the finger (the tap then lands on nothing, or on another row, and is cancelled), the row is found
     * again and tapped again.
     */
    public static void tapInRow(AppDriver device, String name, Supplier<View> row, int id) {
        for (int tries = 1; ; tries++) {
            check(runClockUntil(device, () -> row.get() != null, 20_000), "no " + name);
            try {
                AppDriver.click(row.get().findViewById(id));
                return;
            } catch (AssertionError rebound) {
                if (tries == 3) {
                    throw rebound;
                }
            }
        }
    }

    /** The message feed's row (R.id.message_row) that shows the text, or null. */
    public static View feedRow(View root, String text) {
        if (root.getId() == com.talredex.Mirivex.R.id.message_row) {
            return AppDriver.findText(root, text) != null ? root : null;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = feedRow(group.getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Sends the compose bar's photo message, waits for it at the top of the feed with its photos, opens it (by
     * its sender's line: a tap on a photo opens the photo) and returns the message as its detail screen got it.
     */
    public static com.mirivex.groupchat.mvp.data.Messages sendPhotos(AppDriver device, Activity home) {
        runClockUntil(device, () -> device.find(com.talredex.Mirivex.R.id.tv_send_message).isEnabled(), 5_000);
        device.click(com.talredex.Mirivex.R.id.tv_send_message);
        check(runClockUntil(device, () -> newestPhotoRow(home) != null, 30_000), "no photo message");
        AppDriver.click(newestPhotoRow(home).findViewById(com.talredex.Mirivex.R.id.tv_member_name)); // a photo opens the photo
        check(device.runUntilScreen(com.mirivex.groupchat.ui.activities.message.MessageDetailActivity.class, 20_000),
                "no message detail");
        return device.current.getIntent().getParcelableExtra("key_message");
    }

    /** The newest feed row, when it shows photos; else null. */
    private static View newestPhotoRow(Activity home) {
        View row = home.findViewById(com.talredex.Mirivex.R.id.message_row);
        if (row == null) {
            return null;
        }
        View top = ((android.view.ViewGroup) row.getParent()).getChildAt(0);
        android.view.ViewGroup attachment = top.findViewById(com.talredex.Mirivex.R.id.layout_message_attachment);
        return attachment.getChildCount() > 0 ? top : null;
    }

    /** The view of a screen's edit/remove menu (the "Popup" bottom sheet), else the screen's own view. */
    public static View popupRoot(Activity screen) {
        Fragment sheet = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("Popup");
        return sheet == null || ((DialogFragment) sheet).getDialog() == null ? screen.getWindow().getDecorView()
                : ((DialogFragment) sheet).getDialog().getWindow().getDecorView();
    }

    public static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what + " (shown: " + lastDevice.current.getClass().getSimpleName() + " "
                    + lastDevice.texts() + ")");
        }
    }

    /** Another member's call to the group API (as their device makes it); returns the first value of the field. */
    public static String memberCall(String name, String form, String field) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + StandInServer.HTTP_PORT
                + "/groups/v1/" + name).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write((form + "&token=mirivex-groups").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = con.getInputStream()) {
            in.transferTo(body);
        }
        Matcher m = Pattern.compile("\"" + field + "\":\"?([^\",}]*)").matcher(body.toString("UTF-8"));
        if (!m.find()) {
            throw new AssertionError(body.toString("UTF-8"));
        }
        return m.group(1);
    }
}
