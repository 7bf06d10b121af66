/*
 * Callback carrying a role type and a group id as strings.
 */
package com.mirivex.groupchat.listeners;

public interface OnMemberRoleChangeListener {

    void onButtonClicked(String roleType, String groupId);
}
