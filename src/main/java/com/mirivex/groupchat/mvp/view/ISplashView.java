/*
 * Contract for a splash screen that receives app maintenance version data and a member's last
 * activity record.
 */
package com.mirivex.groupchat.mvp.view;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.appMaintenance.MVERSION;
import com.mirivex.groupchat.mvp.view.base.IResettableView;

public interface ISplashView extends IResettableView {
    void bindAppMaintenance(MVERSION data);
    void bindLastActivityData(GroupMember data);
}
