/*
 * Provides a shared base for group-chat screens. It injects dependencies before the parent
 * activity sets itself up, applies the app theme, and hands a fragment injector to child
 * fragments. It also offers screen helpers: snack-bars with a toast fallback, a blocking OK alert
 * and keyboard hiding. It builds request parameter maps from string resources, stored preferences
 * and the Firebase token. getAllGroups reads the locally stored groups for the current user and
 * keeps only those the user can already chat in directly.
 */
package com.mirivex.groupchat.ui.activities.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DeviceUuidFactory;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class BaseActivity extends BaseFrameActivity implements HasSupportFragmentInjector {
    /**
     * Filled in by AndroidInjection.inject during onCreate. Child fragments get their injections
     * through supportFragmentInjector, so this field must be set before any fragment asks for it.
     */
    @Inject
    DispatchingAndroidInjector<Fragment> fragmentDispatchingAndroidInjector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate because fragments restored inside super.onCreate
        // may already request injection from this activity. setTheme also has to come before the
        // views are created to take effect.
        AndroidInjection.inject(this);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentDispatchingAndroidInjector;
    }

    @Override
    protected void showSnackBar(String message) {
        showSnackBar(message, false, null);
    }

    @Override
    protected void showSnackBar(String message, boolean actionOn) {
        showSnackBar(message, actionOn, null);
    }

    /**
     * Show snack-bar in activity
     *
     * @param message  - Message to show in snack-bar
     * @param actionOn - Show action button or not
     * @param action   - action button text
     */
    @Override
    protected void showSnackBar(String message, boolean actionOn, final String action) {
        // The content view is the anchor the snack-bar attaches to; when it is missing, a short
        // toast carries the message instead.
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null) {
            final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
            // With an action, the bar stays until it is tapped, and tapping only closes it. A null
            // or empty action label falls back to "Dismiss". Without an action the bar keeps the
            // long automatic timeout.
            if (actionOn) {
                snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(TextUtils.isEmpty(action) ? "Dismiss" : action, view1 -> {
                    snackbar.dismiss();
                });

            }
            snackbar.setActionTextColor(Color.WHITE);
            View snackbarView = snackbar.getView();

            // The library's message view is looked up by its id so the message text matches the
            // white action colour.
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            //Falling back to a toast when there is no content view
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the base request keys: instance name, core version and a fixed "a" value of "1", all
     * read fresh on each call.
     */
    protected Map getDefaultParams() {
        Map<String, String> mapParms = new HashMap<>();
        mapParms.put("i", ApplicationController.getContext().getString(R.string.instanceName));
        mapParms.put("v", ApplicationController.getContext().getString(R.string.coreVersion));
        mapParms.put("a", "1");

        return mapParms;
    }


    protected Map<String, String> getFcmTokenParams() {
        // Logs only whether a token exists, never the token value.
        Timber.d("Token present: " + (FirebaseInstanceId.getInstance().getToken() != null));
        Constants.buildFeedUrlForRetrofit(this, R.string.baseGroupsPushRegistrationUrl, false);
        Map<String, String> headerParam = new HashMap<>();
        headerParam.put("i", ApplicationController.getContext().getString(R.string.instanceName));
        headerParam.put("v", ApplicationController.getContext().getString(R.string.coreVersion));
        headerParam.put("a", "1");
        // Adds to the base keys the device id, the Firebase token, the stored coordinates (each
        // "0" when never saved) and fixed "gcm" and "fcm" flags of "1".
        headerParam.put("device", new DeviceUuidFactory(this).getDeviceUuid());
        headerParam.put("token", FirebaseInstanceId.getInstance().getToken());
        headerParam.put("latitude", DataManager.getInstance().getString("latitude", "0"));
        headerParam.put("longitude", DataManager.getInstance().getString("longitude", "0"));
        headerParam.put("gcm", "1");
        headerParam.put("fcm", "1");
        // The "uid" key is present only when a user id has been stored, so callers must not count
        // on it.
        String uid = DataManager.getInstance().getString("key_uid", null);
        if (uid != null) {
            headerParam.put("uid", uid);
        }
        return headerParam;
    }

    /**
     * Hide soft/keyboard
     */
    @Override
    protected void hideKeyboard() {
        // Without a focused view that holds a window token there is nothing to hide, so the call
        // is skipped.
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * @return list of groups
     */

    protected ArrayList<GroupMember> getAllGroups() {

        ArrayList<GroupMember> alReadyConnectedgroupChatsArrayList = new ArrayList<>();

        List<GroupMember> groupMemberList = GroupDB.getInstance().getAllGroups(Constants.GroupUID);

        // A null or empty result from the database gives back an empty list, never null.
        if (groupMemberList != null && !groupMemberList.isEmpty()) {

            for (GroupMember groupMember : groupMemberList) {
                // Leaders qualify when the direct-replies flag is "1", "3" or "4". Everyone else
                // qualifies only with "4", while active ("0") and with an easy-member status of 0.
                // For example, a non-leader with flag "4" and inactive "1" is left out, while a
                // leader with flag "3" is kept whatever those other fields hold.
                if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                    if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1") ||
                            groupMember.getIsDirectRepliesOn().equalsIgnoreCase("3") ||
                            groupMember.getIsDirectRepliesOn().equalsIgnoreCase("4")) {
                        alReadyConnectedgroupChatsArrayList.add(groupMember);
                    }

                } else {

                    if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("4")) {
                        if (groupMember.getInactive().equalsIgnoreCase("0") && groupMember.getEasyMemberStatus() == 0) {
                            alReadyConnectedgroupChatsArrayList.add(groupMember);
                        }
                    }

                }
            }
        }

        return alReadyConnectedgroupChatsArrayList;
    }

    protected void showAlert(String strMessage) {
        showAlert(strMessage, (dialog, which) -> {
            dialog.dismiss();
        });
    }

    public void showAlert(String strMessage, DialogInterface.OnClickListener dismissListener) {
        try {

            // Back presses and outside taps cannot cancel the dialog, so the OK listener is the
            // only way it closes. Any exception while building or showing it is printed and
            // swallowed.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setMessage(strMessage);

            dialogBuilder.setPositiveButton("OK", dismissListener);
            dialogBuilder.setCancelable(false);

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
