/*
 * Callback receiving a GroupMember when an item is selected.
 */
package com.mirivex.groupchat.listeners;

import com.mirivex.groupchat.mvp.data.GroupMember;

public interface IGroupSelectListener {

    void itemSelected(GroupMember group);
}
