/*
 * Supplies an ImageRequester to the Dagger graph. It takes a Picasso instance from its provider,
 * passes it to ImageModule.provideImageRequester, and rejects a null result with a
 * NullPointerException.
 */
package com.mirivex.groupchat.dagger.modules.base;

import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.utilities.ImageRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageModule_ProvideImageRequesterFactory implements Factory<ImageRequester> {
  private final ImageModule module;

  private final Provider<Picasso> picassoProvider;

  public ImageModule_ProvideImageRequesterFactory(
      ImageModule module, Provider<Picasso> picassoProvider) {
    this.module = module;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public ImageRequester get() {
    // Picasso is fetched from its provider on every call, so whether the same instance comes back
    // depends on how that provider is scoped.
    return provideInstance(module, picassoProvider);
  }

  public static ImageRequester provideInstance(
      ImageModule module, Provider<Picasso> picassoProvider) {
    return proxyProvideImageRequester(module, picassoProvider.get());
  }

  public static ImageModule_ProvideImageRequesterFactory create(
      ImageModule module, Provider<Picasso> picassoProvider) {
    return new ImageModule_ProvideImageRequesterFactory(module, picassoProvider);
  }

  /**
   * This static entry takes the values directly instead of providers, and provideInstance ends
   * here.
   */
  public static ImageRequester proxyProvideImageRequester(ImageModule instance, Picasso picasso) {
    return Preconditions.checkNotNull(
        instance.provideImageRequester(picasso),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
