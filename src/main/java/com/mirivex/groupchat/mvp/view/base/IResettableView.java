/*
 * Marker extension of IErrorView; BasePresenter requires its views to be of this type.
 */
package com.mirivex.groupchat.mvp.view.base;

public interface IResettableView extends IErrorView {

}
