/*
 * Dagger members injector for Album2 instances. It is built from an Album injector and a
 * ThumbnailManager provider, either through the constructor or through the static create factory.
 */
package com.cyletra.foozer.free.album;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the Album members first, then the Album2 field thumbnailManager, so Album2 gets both sets.
 */
public final class FolderMembersInjector implements MembersInjector<Album2> {
	private final MembersInjector<Album> albumInjector;
	private final Provider<ThumbnailManager> thumbnailManagerProvider;

	public FolderMembersInjector(MembersInjector<Album> albumInjector,
			Provider<ThumbnailManager> thumbnailManagerProvider) {
		assert albumInjector != null;
		this.albumInjector = albumInjector;
		assert thumbnailManagerProvider != null;
		this.thumbnailManagerProvider = thumbnailManagerProvider;
	}

	@Override
	public void injectMembers(Album2 instance) {
		// A null instance throws NullPointerException before anything is delegated.
		if (instance == null) {
			throw new NullPointerException(
					"Cannot inject members into a null reference");
		}
		albumInjector.injectMembers(instance);
		// The provider is asked on each injection, so whether albums share one ThumbnailManager
		// depends on the provider's scope.
		instance.thumbnailManager = thumbnailManagerProvider.get();
	}

	public static MembersInjector<Album2> create(MembersInjector<Album> albumInjector,
			Provider<ThumbnailManager> thumbnailManagerProvider) {
		return new FolderMembersInjector(albumInjector, thumbnailManagerProvider);
	}
}
