package com.talredex.Mirivex.UI.adapter.delegate.base;

/**
 * An adapter that hands its rows to delegates; setup() registers them once the adapter is attached.
 */
public interface DelegatingAdapter {

    void setup();
}
