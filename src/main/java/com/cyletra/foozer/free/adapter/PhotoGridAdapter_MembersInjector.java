/*
 * Dagger members injector for PhotoGridAdapter, which has no injected supertype. injectMembers
 * only rejects a null target and assigns imageLoader from the provider, and create and the
 * constructor just store that provider.
 */
package com.cyletra.foozer.free.adapter;

import com.cyletra.foozer.free.image.ImageDisplay;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoGridAdapter_MembersInjector implements MembersInjector<PhotoGridAdapter> {
  private final Provider<ImageDisplay> imageLoaderProvider;

  public PhotoGridAdapter_MembersInjector(
      Provider<ImageDisplay> imageLoaderProvider) {
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(PhotoGridAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static MembersInjector<PhotoGridAdapter> create(
      Provider<ImageDisplay> imageLoaderProvider) {
    return new PhotoGridAdapter_MembersInjector(imageLoaderProvider);
  }
}
