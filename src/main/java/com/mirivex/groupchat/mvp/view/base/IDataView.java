/*
 * Base view contract: loading indicator control, error display and a Context.
 */
package com.mirivex.groupchat.mvp.view.base;

import android.content.Context;

public interface IDataView {
    void showLoading();
    void hideLoading();
    void showError(String errorMsg);
    Context getContext();
}
