package com.mirivex.groupchat.ui.activities.user;

import com.mirivex.groupchat.ui.activities.member.MemberUpdateActivity;

/**
 * A leader edits a member who has no smartphone (registration type 1): the member edit form.
 */
public class EditNonSPUserActivity extends MemberUpdateActivity {
}
