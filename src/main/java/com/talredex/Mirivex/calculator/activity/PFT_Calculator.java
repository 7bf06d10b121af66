package com.talredex.Mirivex.calculator.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

/**
 * PFT calculator module (77): the calculator page of the module ("Url"), or the configured
 * pftCalculatorUrl when the module gives none (the tile passes its empty FEEDURL), in the in-app browser.
 */
public class PFT_Calculator extends URLWebViewAPI {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("Link") == null && TextUtils.isEmpty(getIntent().getStringExtra("Url"))) {
            getIntent().putExtra("Url", getString(R.string.pftCalculatorUrl));
        }
        if (getIntent().getStringExtra("Title") == null) {
            getIntent().putExtra("Title", getString(R.string.pfttitle));
        }
        super.onCreate(savedInstanceState);
    }
}
