/*
 * Single-method callback reporting a popup choice as an int code.
 */
package com.mirivex.groupchat.listeners;

/**
 * 1 = edit, 2 = remove, 0 = dismissed.
 */
public interface PopupSelectionListener {

    void onPopupSelected(int selection);
}
