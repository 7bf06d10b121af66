package com.mirivex.groupchat.mvp.presenter.base;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.mirivex.groupchat.mvp.view.base.IResettableView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base for presenters that hold one view between init and destroy and track Rx subscriptions for
 * that span.
 */
public abstract class BasePresenter<V extends IResettableView> implements IListPresenter<V> {

    protected CompositeDisposable disposable = new CompositeDisposable();
    private V view;
    protected final String TAG = getClass().getSimpleName();

    protected BasePresenter() {
    }

    /**
     * Saves the View reference and sets up any initialization that needs to happen
     */
    @Override
    public void init(@NonNull V view) {
        // A fresh container on each init, since destroy drops the old one, so a presenter can be
        // initialised again after destroy.
        disposable = new CompositeDisposable();
        this.view = view;
    }

    /**
     * Disposes of any subscriptions to prevent memory leaks and unhooks the reference to the View
     */
    @Override
    public void destroy() {
        // A second destroy finds the container already null and only clears the view.
        if (disposable != null) {
            disposable.clear();
            disposable = null;
        }
        view = null;
    }

    /**
     * Returns null before init and after destroy.
     */
    protected final V getView() {
        return view;
    }

    /**
     * Simply shows the loading indicator on the View.
     */
    @CallSuper
    protected void showLoading() {
        view.showLoading();
    }

    /**
     * Simply hides the loading indicator on the View.
     */
    @CallSuper
    protected void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

}
