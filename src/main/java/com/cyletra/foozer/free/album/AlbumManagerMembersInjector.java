/*
 * Dagger members injector for AlbumManager. It keeps providers for Settings and AnalyticsTracker.
 * injectMembers sets settings to a DoubleCheckLazy, which asks its provider once and caches the
 * result, and sets analytics to the provider's current value.
 */
package com.cyletra.foozer.free.album;

import com.cyletra.foozer.free.settings.Settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlbumManagerMembersInjector implements MembersInjector<AlbumManager> {
	private final Provider<Settings> settingsProvider;

    private final Provider<AnalyticsTracker> analyticsProvider;

	public AlbumManagerMembersInjector(Provider<Settings> settingsProvider,
			Provider<AnalyticsTracker> analyticsProvider) {
		assert settingsProvider != null;
		this.settingsProvider = settingsProvider;
        assert analyticsProvider != null;
		this.analyticsProvider = analyticsProvider;
	}

	@Override
	public void injectMembers(AlbumManager instance) {
		// A null instance throws NullPointerException before any field is set.
		if (instance == null) {
			throw new NullPointerException(
					"Cannot inject members into a null reference");
		}
		instance.settings = dagger.internal.DoubleCheckLazy.create(settingsProvider);
		instance.analytics = analyticsProvider.get();

	}

	/**
	 * A static factory equal to calling the constructor with the same providers.
	 */
	public static MembersInjector<AlbumManager> create(
			Provider<Settings> settingsProvider,
            Provider<AnalyticsTracker> analyticsProvider) {
		return new AlbumManagerMembersInjector(settingsProvider, analyticsProvider);
	}
}
