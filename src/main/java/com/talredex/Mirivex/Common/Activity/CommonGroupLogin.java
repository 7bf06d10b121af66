package com.talredex.Mirivex.Common.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

/**
 * This activity is for use with the common group login use case
 * <p>
 * It is mostly a pass-through, with some log-in functionality inherited
 * from BaseLoginActivity.  It makes the login message views visible, and
 * stores the login credentials unless configured not to.
 */
@SuppressWarnings({"deprecation", "unused"})
public class CommonGroupLogin
        extends BaseLoginActivity
{
    private int moduleid;
    private int baseModuleId;
    private String title;
    private boolean useaccesspage = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        useaccesspage = getResources().getBoolean(R.bool.useAccessPage);
        if (useaccesspage) {
            helpText.setVisibility(View.VISIBLE);
            helpText.setText("Get Access");
            helpText.setOnClickListener(accesspageListener);
        }

        moduleid = getIntent().getExtras().getInt("ModuleID");
        baseModuleId = getIntent().getIntExtra("BaseModuleID", 0);
        tvLoginMesage1.setVisibility(View.VISIBLE);
        tvLoginMesage2.setVisibility(View.VISIBLE);

        dontStoreCredentials = getResources().getBoolean(R.bool.dontStoreCredentials);

        title = getIntent().getStringExtra("Title");

        if (!username.equalsIgnoreCase("Null") && !password.equalsIgnoreCase("Null")) {
            ActivityPicker.setGroup(false);
            Intent myIntent = ActivityPicker.pickActivity(context, moduleid, ActivityPicker.NOT_VALID, baseModuleId, getIntent().getStringExtra("Url"), title, null,ApplicationController.isDistrictApp);
            context.startActivity(myIntent);
            finish();
        }
    }

    @Override
    protected LoginType getLoginType() {
        return LoginType.COMMON_GROUP_LOGIN;
    }

    @Override
    protected String getLoginTitle() {
        return getResources().getString(R.string.grouplogin_title);
    }

    /**
     * On success show the already logged in module
     */
    @Override
    protected void loginSuccess() {
        if (!dontStoreCredentials) {
            // Save the user name and password to the preferences file
            SharedPreferences.Editor editor = prefsLoginDetails.edit();
            editor.putString("common_group_username", editTextUsername.getText().toString().trim());
            editor.putString("common_group_password", editTextPassword.getText().toString().trim());
            editor.commit();
        }

        ActivityPicker.setGroup(false);
        Intent intent = ActivityPicker.pickActivity(context, moduleid, ActivityPicker.NOT_VALID, baseModuleId, getIntent().getStringExtra("Url"), title, null,ApplicationController.isDistrictApp);
        context.startActivity(intent);

        finish();
    }

    @Override
    protected void loginFailed() {
        submitProgress.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * When user click the Button
     */
    protected View.OnClickListener accesspageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Open the AccessPage
            Intent myIntent = new Intent(CommonGroupLogin.this, CommonAccessPageActivity.class);
            myIntent.putExtra("ModuleID", moduleid);
            startActivityForResult(myIntent, 0);

        }
    };

}
