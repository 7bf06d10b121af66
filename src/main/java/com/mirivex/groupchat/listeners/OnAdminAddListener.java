/*
 * Callback passing the Members entry whose add action fired.
 */
package com.mirivex.groupchat.listeners;

import com.mirivex.groupchat.mvp.data.Members;

public interface OnAdminAddListener {

    void onAddClick(Members member);
}
