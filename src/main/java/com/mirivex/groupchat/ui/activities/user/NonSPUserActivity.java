package com.mirivex.groupchat.ui.activities.user;

import com.mirivex.groupchat.ui.activities.member.MemberUpdateActivity;

/**
 * A leader adds a member who has no smartphone: the member form with no member given.
 */
public class NonSPUserActivity extends MemberUpdateActivity {
}
