package com.talredex.Mirivex.UI.adapter.base;

/**
 * An adapter whose item taps are reported to an {@link ItemClickListener}.
 */
public interface ClickableItemTarget<T> {

    void setItemClickListener(ItemClickListener<T> listener);
}
