package com.talredex.Mirivex.Social.Linkedin.Activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Social.Linkedin.SocialRequests;

/**
 * Base of the LinkedIn screens: the calling module ("ModuleID", 58 by default) and log-out, which
 * forgets the stored LinkedIn access token and the LinkedIn web session and closes the screen.
 */
public abstract class BaseLinkedInActivity extends BaseFrameActivity {

    protected int callingFromModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.LINKEDIN);
    }

    protected void logOutFromLinkedIn() {
        getSharedPreferences("LIKEDIN_OAUTH", Context.MODE_PRIVATE).edit().clear().apply();
        CookieManager.getInstance().removeAllCookies(null);
        SocialRequests.linkedindata = null;
        finish();
    }
}
