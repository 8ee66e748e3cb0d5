/*
 * Sets IgnoredAlbumPreference's package-private albumManager field from its provider, after
 * running the injector for the Preference superclass. Instances come from the static create
 * factory. The constructor's null checks are asserts, so they only take effect when assertions are
 * enabled.
 */
package com.cyletra.foozer.free.preferences;

import android.preference.Preference;

import com.cyletra.foozer.free.album.AlbumManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class IgnoredAlbumPreferenceMembersInjector implements MembersInjector<IgnoredAlbumPreference>
{
    private final MembersInjector<Preference> preferenceInjector;
    private final Provider<AlbumManager> albumManagerProvider;

    public IgnoredAlbumPreferenceMembersInjector(MembersInjector<Preference> preferenceInjector, Provider<AlbumManager> albumManagerProvider) {
        assert preferenceInjector != null;
        this.preferenceInjector = preferenceInjector;
        assert albumManagerProvider != null;
        this.albumManagerProvider = albumManagerProvider;
    }

    @Override
    public void injectMembers(IgnoredAlbumPreference instance) {
        // A null instance is rejected with a NullPointerException before the superclass injector
        // or the provider is called.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            this.preferenceInjector.injectMembers(instance);
            instance.albumManager = this.albumManagerProvider.get();
        }
    }

    public static MembersInjector<IgnoredAlbumPreference> create(MembersInjector<Preference> preferenceInjector, Provider<AlbumManager> albumManagerProvider) {
        return new IgnoredAlbumPreferenceMembersInjector(preferenceInjector, albumManagerProvider);
    }
}
