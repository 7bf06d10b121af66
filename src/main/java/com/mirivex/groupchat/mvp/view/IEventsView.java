/*
 * Contract for a screen that receives a Uri and a list of subscription strings.
 */
package com.mirivex.groupchat.mvp.view;

import android.net.Uri;

import com.mirivex.groupchat.mvp.view.base.IResettableView;

import java.util.List;

public interface IEventsView extends IResettableView {
    void bindData(Uri data);
    void bindSubscriptionData(List<String> data);
}
