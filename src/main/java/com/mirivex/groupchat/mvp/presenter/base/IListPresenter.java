package com.mirivex.groupchat.mvp.presenter.base;

import com.mirivex.groupchat.mvp.view.base.IDataView;

/**
 * Presenter bound to exactly one data view through init before use.
 */
public interface IListPresenter<V extends IDataView> extends IPresenter {

    /**
     * Hooks the presenter up to the given view.
     *
     * @param view - the user interface initializing the presenter
     */
    void init(V view);


}
