package com.talredex.Mirivex.UI.adapter;

import dagger.internal.Factory;

/**
 * Written by hand in the shape Dagger 2.16 generates for an @Inject no-argument constructor: each
 * get returns a new adapter.
 */
public final class GridAdapter_Factory implements Factory<GridAdapter> {
  private static final GridAdapter_Factory INSTANCE = new GridAdapter_Factory();

  @Override
  public GridAdapter get() {
    return new GridAdapter();
  }

  public static GridAdapter_Factory create() {
    return INSTANCE;
  }

  public static GridAdapter newGridAdapter() {
    return new GridAdapter();
  }
}
