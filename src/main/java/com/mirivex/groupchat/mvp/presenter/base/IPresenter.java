/*
 * Lifecycle callbacks a presenter receives: destroy, pause and resume.
 */
package com.mirivex.groupchat.mvp.presenter.base;

public interface IPresenter {

    void destroy();

    void pause();

    void resume();

}
