/*
 * Assigns ThumbnailManager's package-private imageDisplay field, which clearThumbnails depends on.
 * create wraps a provider in a new injector. Each injectMembers call takes a value from the
 * provider, so the provider's scope decides whether managers share one ImageDisplay.
 */
package com.cyletra.foozer.free.album;

import com.cyletra.foozer.free.image.ImageDisplay;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the imageDisplay field of a ThumbnailManager from the provider; a null instance is rejected.
 */
public final class ThumbnailManagerMembersInjector implements MembersInjector<ThumbnailManager> {
  private final Provider<ImageDisplay> imageDisplayProvider;

  public ThumbnailManagerMembersInjector(Provider<ImageDisplay> imageDisplayProvider) {
    // The assert runs only when assertions are enabled; otherwise a null provider fails later, at
    // get.
    assert imageDisplayProvider != null;
    this.imageDisplayProvider = imageDisplayProvider;
  }

  @Override
  public void injectMembers(ThumbnailManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageDisplay = imageDisplayProvider.get();
  }

  public static MembersInjector<ThumbnailManager> create(Provider<ImageDisplay> imageDisplayProvider) {
    return new ThumbnailManagerMembersInjector(imageDisplayProvider);
  }
}
