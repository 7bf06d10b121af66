/*
 * Edits seven notification flags of a group's config with check boxes and hands the edited config
 * back to the caller. Each flag is held as the string "1" or "0". onCreate checks a box only when
 * its value is exactly "1", and Done writes every box back through value before returning
 * RESULT_OK.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * Advanced notification settings of a group: which kinds of activity notify (messages, events,
 * comments, photos, likes) and whether only leaders or only members are notified. "Done" returns
 * the changed "key_group_config"; the group settings screen sends it with its next save.
 */
public class AdvancedActivity extends BaseFrameActivity {
    private GroupConfig groupConfig;
    private CheckBox chkMessages, chkEvents, chkComments, chkPhotos, chkLikes, chkLeadersOnly, chkMembersOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_advanced_settings);
        setActivityTitle("Advanced");
        // The caller must supply this extra. The same object is changed through its setters and
        // then returned.
        groupConfig = getIntent().getParcelableExtra("key_group_config");

        chkMessages = findViewById(R.id.chk_messages);
        chkEvents = findViewById(R.id.chk_events);
        chkComments = findViewById(R.id.chk_comments);
        chkPhotos = findViewById(R.id.chk_photos);
        chkLikes = findViewById(R.id.chk_likes);
        chkLeadersOnly = findViewById(R.id.chk_leaders_only);
        chkMembersOnly = findViewById(R.id.chk_members_only);
        // Any value other than "1", including null, leaves the box unchecked.
        chkMessages.setChecked("1".equals(groupConfig.getIsMNOn()));
        chkEvents.setChecked("1".equals(groupConfig.getIsENOn()));
        chkComments.setChecked("1".equals(groupConfig.getIsCNOn()));
        chkPhotos.setChecked("1".equals(groupConfig.getIsPNOn()));
        chkLikes.setChecked("1".equals(groupConfig.getIsLNOn()));
        chkLeadersOnly.setChecked("1".equals(groupConfig.getIsLeaderOnlyNOn()));
        chkMembersOnly.setChecked("1".equals(groupConfig.getIsMemberOnlyNOn()));

        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.VISIBLE);
        // Nothing is sent to the server here; the seven flags are only copied from the boxes into
        // the config before it is returned.
        forwardTextView.setOnClickListener(v -> {
            groupConfig.setIsMNOn(value(chkMessages));
            groupConfig.setIsENOn(value(chkEvents));
            groupConfig.setIsCNOn(value(chkComments));
            groupConfig.setIsPNOn(value(chkPhotos));
            groupConfig.setIsLNOn(value(chkLikes));
            groupConfig.setIsLeaderOnlyNOn(value(chkLeadersOnly));
            groupConfig.setIsMemberOnlyNOn(value(chkMembersOnly));
            Intent data = new Intent();
            data.putExtra("key_group_config", groupConfig);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * Turns a box into the flag string the config uses: checked gives "1", unchecked gives "0".
     */
    private static String value(CheckBox checkBox) {
        return checkBox.isChecked() ? "1" : "0";
    }
}
