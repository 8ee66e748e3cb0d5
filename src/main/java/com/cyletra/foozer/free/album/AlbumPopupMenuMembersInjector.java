/*
 * Dagger members injector for AlbumPopupMenu. injectMembers first runs the QuickActionWindow
 * injector for the superclass members, then sets storageLocator from its provider. create is a
 * static factory around the constructor.
 */
package com.cyletra.foozer.free.album;

import com.devoteam.quickaction.QuickActionWindow;
import com.cyletra.foozer.free.storage.StorageLocator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlbumPopupMenuMembersInjector implements
		MembersInjector<AlbumPopupMenu> {
	private final MembersInjector<QuickActionWindow> popupMenuInjector;
	private final Provider<StorageLocator> storageLocatorProvider;

	public AlbumPopupMenuMembersInjector(MembersInjector<QuickActionWindow> popupMenuInjector,
			Provider<StorageLocator> storageLocatorProvider) {
		assert popupMenuInjector != null;
		this.popupMenuInjector = popupMenuInjector;
		assert storageLocatorProvider != null;
		this.storageLocatorProvider = storageLocatorProvider;
	}

	@Override
	public void injectMembers(AlbumPopupMenu instance) {
		// A null instance is refused with NullPointerException before either injection step runs.
		if (instance == null) {
			throw new NullPointerException(
					"Cannot inject members into a null reference");
		}
		popupMenuInjector.injectMembers(instance);
		instance.storageLocator = storageLocatorProvider.get();
	}

	public static MembersInjector<AlbumPopupMenu> create(
			MembersInjector<QuickActionWindow> popupMenuInjector,
			Provider<StorageLocator> storageLocatorProvider) {
		return new AlbumPopupMenuMembersInjector(popupMenuInjector,
				storageLocatorProvider);
	}
}
