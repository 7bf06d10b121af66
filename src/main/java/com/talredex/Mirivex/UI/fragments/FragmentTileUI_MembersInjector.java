/*
 * Fills FragmentTileUI's adapter field from a Provider: create wraps the provider, and each
 * injectMembers call takes one GridAdapter from it and assigns it through injectAdapter.
 */
package com.talredex.Mirivex.UI.fragments;

import com.talredex.Mirivex.UI.adapter.GridAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentTileUI_MembersInjector implements MembersInjector<FragmentTileUI> {
  private final Provider<GridAdapter> adapterProvider;

  public FragmentTileUI_MembersInjector(Provider<GridAdapter> adapterProvider) {
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<FragmentTileUI> create(Provider<GridAdapter> adapterProvider) {
    return new FragmentTileUI_MembersInjector(adapterProvider);
  }

  @Override
  public void injectMembers(FragmentTileUI instance) {
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectAdapter(FragmentTileUI instance, GridAdapter adapter) {
    // Writes the field directly, which works because adapter is package-private and this class is
    // in the same package.
    instance.adapter = adapter;
  }
}
