package com.cyletra.foozer.free.album;

import com.cyletra.foozer.free.image.ImageDisplay;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the settings field of a ThumbnailManager from the provider; a null instance is rejected.
 */
public final class ThumbnailManagerMembersInjector implements MembersInjector<ThumbnailManager> {
  private final Provider<ImageDisplay> provider;

  public ThumbnailManagerMembersInjector(Provider<ImageDisplay> provider) {
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public void injectMembers(ThumbnailManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new value is taken from the provider on every injection.
    instance.settings = provider.get();
  }

  public static MembersInjector<ThumbnailManager> create(Provider<ImageDisplay> provider) {
    return new ThumbnailManagerMembersInjector(provider);
  }
}
