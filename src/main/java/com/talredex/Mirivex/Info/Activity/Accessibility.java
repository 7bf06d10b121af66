/*
 * Shows one switch for the accessibility setting and keeps its state in the app's private
 * preferences. The switch and the stored "ignore_accessibility" flag always hold opposite values:
 * the switch starts as the inverse of the flag, and each toggle writes the inverse back.
 */
package com.talredex.Mirivex.Info.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * Accessibility setting: whether the app follows the device's accessibility service. Stored as
 * "ignore_accessibility" in u360prefs, which ApplicationController.isAccessibilityEnabled reads.
 */
public class Accessibility extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.info_accessibility_main);
        progressBar.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.accessibility));

        final SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        SwitchCompat toggle = (SwitchCompat) findViewById(R.id.info_accessibility_switch);
        // An unset key reads as false, so the switch starts checked until the user turns it off.
        toggle.setChecked(!prefs.getBoolean("ignore_accessibility", false));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a read right after the toggle already sees the new value.
                prefs.edit().putBoolean("ignore_accessibility", !isChecked).apply();
            }
        });
    }
}
