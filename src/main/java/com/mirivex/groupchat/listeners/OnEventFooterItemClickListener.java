/*
 * Receives taps on an event footer's subscribe, delete and share items.
 */
package com.mirivex.groupchat.listeners;

public interface OnEventFooterItemClickListener {

    void onSubscribeClick();

    void onDeleteClick();

    void onShareClick();
}
