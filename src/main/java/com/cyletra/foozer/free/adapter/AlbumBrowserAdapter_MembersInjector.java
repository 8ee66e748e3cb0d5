/*
 * Dagger members injector for AlbumBrowserAdapter: it first runs the injector for the ArrayAdapter
 * supertype on the instance, then assigns imageLoader from its provider. The constructor and the
 * create factory only store the two collaborators. The provider's get is called on each
 * injectMembers, so whether instances are shared depends on the provider's binding.
 */
package com.cyletra.foozer.free.adapter;

import android.widget.ArrayAdapter;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.image.ImageDisplay;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlbumBrowserAdapter_MembersInjector implements MembersInjector<AlbumBrowserAdapter> {
  private final MembersInjector<ArrayAdapter<Album2>> supertypeInjector;
  private final Provider<ImageDisplay> imageLoaderProvider;

  public AlbumBrowserAdapter_MembersInjector(MembersInjector<ArrayAdapter<Album2>> supertypeInjector,
      Provider<ImageDisplay> imageLoaderProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(AlbumBrowserAdapter instance) {
    // A null instance is rejected with an exception before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static MembersInjector<AlbumBrowserAdapter> create(
      MembersInjector<ArrayAdapter<Album2>> supertypeInjector,
      Provider<ImageDisplay> imageLoaderProvider) {
    return new AlbumBrowserAdapter_MembersInjector(supertypeInjector, imageLoaderProvider);
  }
}
