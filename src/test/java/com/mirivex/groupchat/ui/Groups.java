package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.ui.activities.event.EventCreateActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Steps the Groups tests share: typing, the way in to the login screen, logging in, a row's texts. */
public final class Groups {
    private Groups() {
    }

    static void type(AppDriver device, int id, String text) {
        ((EditText) device.find(id)).setText(text);
    }

    /** Main screen, the Groups tile (or the bottom bar's Groups button), the welcome screen's Log in. */
    static void openLogin(AppDriver device, boolean bottomBar) {
        device.skipToMainScreen("Groups");
        if (bottomBar) {
            device.click(R.id.bottombar_videos_label);
        } else {
            device.tapModule("Groups");
        }
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));
        device.click(R.id.tv_login);
        assertTrue(device.runUntilScreen(GroupLoginActivity.class, 10_000));
    }

    /** Types the e-mail and password on the login screen and sends them (the password field's IME action). */
    static void submitLogin(AppDriver device, String email, String password) {
        type(device, R.id.et_email, email);
        type(device, R.id.et_password, password);
        AppDriver.pressActionKey((TextView) device.find(R.id.et_password));
    }

    /** From the start to my groups, logged in. */
    public static GroupListActivity logIn(AppDriver device, boolean bottomBar, String email, String password) {
        openLogin(device, bottomBar);
        submitLogin(device, email, password);
        assertTrue(device.runUntilScreen(GroupListActivity.class, 15_000));
        return (GroupListActivity) device.current;
    }

    /** The row of the lists (RecyclerView ids) that shows the text, scrolling each list to it; null when none. */
    public static View listRow(AppDriver device, String text, int... lists) {
        for (int id : lists) {
            RecyclerView list = (RecyclerView) device.find(id);
            int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int p = 0; p < n; p++) {
                list.scrollToPosition(p);
                device.run(30);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (shows(list.getChildAt(i), text)) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    /** The row of my groups (member or leader list) that shows the text; null when none does. */
    static View groupRow(AppDriver device, String text) {
        return listRow(device, text, R.id.group_member_list_recycler, R.id.group_leader_list_recycler);
    }

    /** Runs until my groups list (or no longer list) a row showing the text. */
    static void waitRow(AppDriver device, String text, boolean shown) {
        assertTrue(text + (shown ? " not listed" : " still listed"),
                device.runUntil(() -> (groupRow(device, text) != null) == shown, 15_000));
    }

    /** Ticks the role in the sign-up's role popup and goes on. */
    static void pickRole(AppDriver device, String role) {
        assertTrue(device.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10_000));
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : new int[]{R.id.chk_one, R.id.chk_two, R.id.chk_three, R.id.chk_four, R.id.chk_five}) {
            CheckBox box = popup.findViewById(id);
            if (box.getText().toString().equals(role)) {
                box.setChecked(true);
            }
        }
        AppDriver.click(popup.findViewById(R.id.tv_next));
    }

    /** Fills the sign-up form's names and password (twice) and sends it. */
    static void register(AppDriver device, String first, String last, String password) {
        type(device, R.id.et_first_name, first);
        type(device, R.id.et_last_name, last);
        type(device, R.id.et_password, password);
        type(device, R.id.et_confirm_password, password);
        device.click(R.id.tv_submit);
    }

    /** The group layouts' placeholder words and id-like hints that the code leaves hidden or writes over: none shows on the screen. */
    static void noPlaceholders(AppDriver device) {
        List<String> shown = device.texts();
        for (String word : List.of("CheckBox forecast", "CheckBox attendees", "CheckBox who available", "Groups compliance",
                "Chars", "Member reply", "Message reply", "Bottombar search", "Add item button", "Ical", "Faqs",
                "Age check msg", "Non sp users", "Comment time")) {
            assertFalse(word, shown.contains(word));
        }
        List<String> hints = new ArrayList<>();
        shownHints(device.current.getWindow().getDecorView(), hints);
        for (String hint : List.of("Field one", "Field two", "Onsite", "Member reply")) {
            assertFalse(hint, hints.contains(hint));
        }
    }

    private static void shownHints(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getHint() != null) {
            out.add(((TextView) v).getHint().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                shownHints(g.getChildAt(i), out);
            }
        }
    }

    /** Runs until the image view shows the picture that Picasso loaded (a photo read from its file or URL). */
    static void waitPicture(AppDriver device, int id) {
        ImageView picture = (ImageView) device.find(id);
        assertTrue(device.runUntil(() -> picture.getDrawable() != null
                && picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"), 10_000));
    }

    /** From the events tab, the leader's New Event: the new event's form. */
    static Activity newEvent(AppDriver device) {
        device.click(R.id.tv_new_event_leader);
        AppDriver.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_join_group)); // New Event
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 20_000));
        return device.current;
    }

    /** Each row's name (tv_title) of the list shows: the line the list draws below the row above it leaves it. */
    static void namesShow(AppDriver device, int listId) {
        RecyclerView list = (RecyclerView) device.find(listId);
        AppDriver.settle(list);
        Drawable line = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mDivider");
        assertTrue(list.getChildCount() > 1);
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View name = row.findViewById(R.id.tv_title);
            assertTrue("the line covers " + ((TextView) name).getText(), list.getChildAt(i - 1).getBottom()
                    + line.getIntrinsicHeight() <= row.getTop() + name.getTop() + name.getPaddingTop());
        }
    }

    /** Whether the view or one inside it shows the text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
