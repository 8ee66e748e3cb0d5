/*
 * Dagger members injector for MediaBaseAdapter: injectMembers rejects a null target, runs the
 * ArrayAdapter supertype injector, then sets imageLoader from its provider. create and the
 * constructor only store the two collaborators, checked by assertions that act only when
 * assertions are enabled.
 */
package com.cyletra.foozer.free.adapter;

import android.widget.ArrayAdapter;

import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.image.ImageDisplay;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaBaseAdapter_MembersInjector implements MembersInjector<MediaBaseAdapter> {
  private final MembersInjector<ArrayAdapter<MediaItem>> supertypeInjector;
  private final Provider<ImageDisplay> imageLoaderProvider;

  public MediaBaseAdapter_MembersInjector(MembersInjector<ArrayAdapter<MediaItem>> supertypeInjector,
      Provider<ImageDisplay> imageLoaderProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(MediaBaseAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on every injection, so sharing of ImageDisplay instances follows its
    // binding.
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static MembersInjector<MediaBaseAdapter> create(
      MembersInjector<ArrayAdapter<MediaItem>> supertypeInjector,
      Provider<ImageDisplay> imageLoaderProvider) {
    return new MediaBaseAdapter_MembersInjector(supertypeInjector, imageLoaderProvider);
  }
}
