/*
 * A one-time welcome for the group passed as the "key_group" extra. It clears that group's
 * "cg-<gid>" flag, shows the group name as the title and picks images by the branding flag. The
 * back arrow, the continue button and system back all lead the same way: they start
 * GroupListActivity with FLAG_ACTIVITY_CLEAR_TOP and then finish.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

public class GroupWelcomeActivity extends BaseFrameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The branding build sets the layout with setContentView instead of the base class's
        // setContentPane and clears the top bar background. The other build keeps setContentPane
        // but hides header_layout.
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            setContentView(R.layout.activity_group_welcome);
            findViewById(R.id.common_topbar_layout).setBackground(null);
            findViewById(R.id.iv_background).setBackground(ContextCompat.getDrawable(this, R.drawable.teamreach_groups_background));
        } else {
            setContentPane(R.layout.activity_group_welcome);
            findViewById(R.id.header_layout).setVisibility(View.GONE);
            findViewById(R.id.iv_background).setBackground(ContextCompat.getDrawable(this, R.drawable.groups_background));
        }

        findViewById(R.id.common_topbar_leftarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupWelcomeActivity.this, GroupListActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                // GroupListActivity in the task, rather than stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Clear the group's first-launch flag so the welcome screen is shown only once
        Group group = getIntent().getParcelableExtra("key_group");
        if (group != null) {
            // For example, a gid of 42 writes false under the key "cg-42".
            DataManager.getInstance().setBoolean("cg-" + group.getGid(), false);
        }
        TextView btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(v -> {
            if (v.getId() == R.id.btn_continue) {
                Intent intent = new Intent(this, GroupListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        if (group != null) {
            if (group.getGroupdetails() != null) {
                String groupName = group.getGroupdetails().getName();
                // A missing or empty name leaves the title from the layout.
                if (groupName != null && !groupName.isEmpty()) {
                    TextView tvTitle = findViewById(R.id.common_topbar_title);
                    tvTitle.setText(groupName);
                }
            }
        }

        // Repeats the branding check from the start of onCreate to choose the header image.
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            ImageView groupWelcomeImage = findViewById(R.id.iv_group_welcome);
            groupWelcomeImage.setImageResource(R.drawable.group_icon);
        } else {
            ImageView groupWelcomeImage = findViewById(R.id.iv_group_welcome);
            groupWelcomeImage.setImageResource(R.drawable.denali_groupchat_header);
        }

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the group list is opened with CLEAR_TOP, the same as
        // the arrow and continue button.
        super.onBackPressed();
        Intent intent = new Intent(this, GroupListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
