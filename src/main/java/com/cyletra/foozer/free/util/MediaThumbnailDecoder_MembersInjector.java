/*
 * Fills the cache field of a MediaThumbnailDecoder, whose constructor requests this injection.
 * injectMembers throws NullPointerException on a null instance, runs the BaseImageDecoder injector
 * first, then stores a ThumbnailManager from the provider.
 */
package com.cyletra.foozer.free.util;

import com.cyletra.foozer.free.album.ThumbnailManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaThumbnailDecoder_MembersInjector implements
    MembersInjector<MediaThumbnailDecoder> {
  private final MembersInjector<com.nostra13.universalimageloader.core.decode.BaseImageDecoder> parentInjector;
  private final Provider<ThumbnailManager> thumbnailManagerProvider;

  public MediaThumbnailDecoder_MembersInjector(
      MembersInjector<com.nostra13.universalimageloader.core.decode.BaseImageDecoder> parentInjector,
      Provider<ThumbnailManager> thumbnailManagerProvider) {
    // These asserts run only when assertions are enabled. With them off, a null argument fails
    // later, inside injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert thumbnailManagerProvider != null;
    this.thumbnailManagerProvider = thumbnailManagerProvider;
  }

  @Override
  public void injectMembers(MediaThumbnailDecoder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // get is called on every injection, so whether decoders share one ThumbnailManager depends on
    // the provider.
    instance.cache = thumbnailManagerProvider.get();
  }

  public static MembersInjector<MediaThumbnailDecoder> create(
      MembersInjector<com.nostra13.universalimageloader.core.decode.BaseImageDecoder> parentInjector,
      Provider<ThumbnailManager> thumbnailManagerProvider) {
    return new MediaThumbnailDecoder_MembersInjector(parentInjector, thumbnailManagerProvider);
  }
}
