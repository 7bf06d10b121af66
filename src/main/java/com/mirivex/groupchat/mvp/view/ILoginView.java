/*
 * Contract for a login screen that receives the resulting Group data.
 */
package com.mirivex.groupchat.mvp.view;

import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.view.base.IResettableView;

public interface ILoginView extends IResettableView {
    void bindData(Group data);
}
