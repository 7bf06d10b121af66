package com.talredex.Mirivex.UI.adapter.base;

import android.view.View;

/**
 * Receives a tap on an adapter item: the item, its adapter position and the tapped view.
 */
public interface ItemClickListener<T> {

    void onClick(T item, int index, View v);
}
