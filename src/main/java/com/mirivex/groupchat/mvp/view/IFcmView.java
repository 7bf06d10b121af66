/*
 * Contract for a screen notified through a parameterless bindData callback.
 */
package com.mirivex.groupchat.mvp.view;

import com.mirivex.groupchat.mvp.view.base.IResettableView;

public interface IFcmView extends IResettableView {
    void bindData();
}
