/*
 * Shows the module's merged tweets feed by reusing TwitterFeedList with a different URL and cache
 * name. The frame's forward button becomes an Accounts button that opens the account list for the
 * same module.
 */
package com.talredex.Mirivex.Twitter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Twitter module (8): the module's merged tweets feed; "Accounts" opens the list of its accounts.
 */
public class TwitterMain extends TwitterFeedList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Title");
        // Overrides the title the parent chose, so any account extra is ignored here.
        setActivityTitle(title != null ? title : getString(R.string.twitter));
        forwardButton.setVisibility(View.VISIBLE);
        forwardTextView.setText(R.string.accounts);
        forwardTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getFeedUrl() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The module id is passed to Utils.buildFeedUrl as the mid parameter; module 8 gives mid
        // with the value "8".
        params.add(new BasicNameValuePair("mid", String.valueOf(callingFromModule)));
        return Utils.buildFeedUrl(this, R.string.twitterMergeFeed, params);
    }

    @Override
    protected String getCacheName() {
        // One cache per module, for example "twittermerge_8", separate from the per-account
        // tweets_ caches.
        return "twittermerge_" + callingFromModule;
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        Intent intent = new Intent(this, TwitterCategoryList.class);
        intent.putExtra("ModuleID", callingFromModule);
        startActivity(intent);
    }
}
