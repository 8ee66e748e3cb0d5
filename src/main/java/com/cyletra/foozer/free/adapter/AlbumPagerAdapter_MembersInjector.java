/*
 * Dagger members injector for AlbumPagerAdapter: injectMembers runs the PagerAdapter supertype
 * injector, then assigns session from the ThumbnailManager provider and imageLoader from the
 * ImageDisplay provider, in that order. The constructor asserts that each collaborator is
 * non-null, which only takes effect when Java assertions are enabled. create is a static factory
 * over the same constructor.
 */
package com.cyletra.foozer.free.adapter;

import android.support.v4.view.PagerAdapter;

import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.image.ImageDisplay;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlbumPagerAdapter_MembersInjector implements MembersInjector<AlbumPagerAdapter> {
  private final MembersInjector<PagerAdapter> supertypeInjector;
  private final Provider<ThumbnailManager> sessionProvider;
  private final Provider<ImageDisplay> imageLoaderProvider;

  public AlbumPagerAdapter_MembersInjector(
      MembersInjector<PagerAdapter> supertypeInjector,
      Provider<ThumbnailManager> sessionProvider,
      Provider<ImageDisplay> imageLoaderProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(AlbumPagerAdapter instance) {
    // A null target fails at once with an exception, before the supertype injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.session = sessionProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static MembersInjector<AlbumPagerAdapter> create(
      MembersInjector<PagerAdapter> supertypeInjector,
      Provider<ThumbnailManager> sessionProvider,
      Provider<ImageDisplay> imageLoaderProvider) {
    return new AlbumPagerAdapter_MembersInjector(supertypeInjector, sessionProvider, imageLoaderProvider);
  }
}
