/*
 * Marker extension of IDataView that adds no members of its own.
 */
package com.mirivex.groupchat.mvp.view.base;

public interface IErrorView extends IDataView {

}
