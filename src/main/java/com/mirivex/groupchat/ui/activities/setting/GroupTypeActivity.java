/*
 * Shows three group types, with codes "0" public, "1" private and "2" protected. It puts a
 * checkmark on the type passed in the "group_type" extra, and any tap returns the chosen code
 * under the same key with RESULT_OK.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

public class GroupTypeActivity extends BaseFrameActivity implements View.OnClickListener {
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_group_type);
        setActivityTitle("Group Type");
        // Defaults to "0", public, when the extra is missing from the bundle.
        type = getIntent().getExtras().getString("group_type", "0");

        findViewById(R.id.tv_group_type_public).setOnClickListener(this);
        findViewById(R.id.tv_group_type_private).setOnClickListener(this);
        findViewById(R.id.tv_group_type_protected).setOnClickListener(this);

        // A code other than "0", "1" or "2" leaves every row without a checkmark.
        if (type.equals("0")) {
            ((TextView) findViewById(R.id.tv_group_type_public)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.groupchat_checkmark), null);
        } else if (type.equals("1")) {
            ((TextView) findViewById(R.id.tv_group_type_private)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.groupchat_checkmark), null);
        } else if (type.equals("2")) {
            ((TextView) findViewById(R.id.tv_group_type_protected)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.groupchat_checkmark), null);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.tv_group_type_public) {
            intent.putExtra("group_type", "0");
        } else if (v.getId() == R.id.tv_group_type_private) {
            intent.putExtra("group_type", "1");
        } else if (v.getId() == R.id.tv_group_type_protected) {
            intent.putExtra("group_type", "2");
        }
        // Only the three type rows use this listener, so every tap finishes the screen with one of
        // the three codes.
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
