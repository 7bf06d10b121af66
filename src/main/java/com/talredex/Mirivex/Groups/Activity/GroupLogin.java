/*
 * Logs a user into the groups area and then hands over to group chat. onCreate skips the form when
 * the base class already holds credentials other than "Null". loginSuccess may store the trimmed
 * entries before opening chat. openGroups asks ActivityPicker for the chat screen and always
 * finishes this one.
 */
package com.talredex.Mirivex.Groups.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseLoginActivity;
import com.talredex.Mirivex.R;

/**
 * Groups module (5): the groups login (credentials kept as groups_username/groups_password unless
 * dontStoreCredentials); once logged in, opens the group chat module.
 */
public class GroupLogin extends BaseLoginActivity {

    /**
     * The incoming title, passed on to the group chat screen.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvLoginMesage1.setVisibility(View.VISIBLE);
        tvLoginMesage2.setVisibility(View.VISIBLE);
        // Read fresh on each onCreate from a boolean resource. It decides whether loginSuccess
        // writes the credentials to preferences.
        dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);
        title = getIntent().getStringExtra("Title");
        // Credentials count as stored unless either one equals "Null", in any letter case. With
        // both stored, the form is skipped and group chat opens at once.
        if (!username.equalsIgnoreCase("Null") && !password.equalsIgnoreCase("Null")) {
            openGroups();
        }
    }

    @Override
    protected LoginType getLoginType() {
        return LoginType.GROUPS_LOGIN;
    }

    @Override
    protected String getLoginTitle() {
        return getResources().getString(R.string.grouplogin_title);
    }

    @Override
    protected void loginSuccess() {
        if (!dontStoreCredentials) {
            // The trimmed field values are saved. commit writes synchronously before group chat
            // opens.
            SharedPreferences.Editor editor = prefsLoginDetails.edit();
            editor.putString("groups_username", editTextUsername.getText().toString().trim());
            editor.putString("groups_password", editTextPassword.getText().toString().trim());
            editor.commit();
        }
        openGroups();
    }

    @Override
    protected void loginFailed() {
        // Brings the submit button back after a failure so the user can try again.
        submitProgress.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    private void openGroups() {
        Intent intent = ActivityPicker.pickActivity(this, ActivityPicker.GROUP_CHAT, ActivityPicker.NOT_VALID, null, title, null);
        if (intent != null) {
            startActivity(intent);
        }
        // Finishes even when no chat intent came back, so Back never returns to the login form.
        finish();
    }
}
