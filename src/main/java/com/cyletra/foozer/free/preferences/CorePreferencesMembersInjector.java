/*
 * Fills CorePreferences' five package-private dependency fields from their providers, after first
 * running the injector for the PreferenceActivity superclass. Instances come from the static
 * create factory. Each injectMembers call asks every provider for a value again, so whether values
 * are shared depends on how the providers are scoped.
 */
package com.cyletra.foozer.free.preferences;

import android.preference.PreferenceActivity;

import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.permission.PermissionHandler;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CorePreferencesMembersInjector implements MembersInjector<CorePreferences>
{
    private final MembersInjector<PreferenceActivity> preferenceActivityInjector;
    private final Provider<AlbumManager> albumManagerProvider;
    private final Provider<ImageDisplay> imageDisplayProvider;
    private final Provider<Settings> settingsProvider;
    private final Provider<AnalyticsTracker> trackerProvider;
    private final Provider<PermissionHandler> permissionHandlerProvider;

    /**
     * The null checks are Java asserts, which only run when assertions are enabled; otherwise a
     * null argument is stored and only fails when injectMembers calls it.
     */
    public CorePreferencesMembersInjector(MembersInjector<PreferenceActivity> preferenceActivityInjector, Provider<AlbumManager> albumManagerProvider, Provider<ImageDisplay> imageDisplayProvider, Provider<Settings> settingsProvider, Provider<AnalyticsTracker> trackerProvider, Provider<PermissionHandler> permissionHandlerProvider) {
        assert preferenceActivityInjector != null;
        this.preferenceActivityInjector = preferenceActivityInjector;
        assert albumManagerProvider != null;
        this.albumManagerProvider = albumManagerProvider;
        assert imageDisplayProvider != null;
        this.imageDisplayProvider = imageDisplayProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
        assert permissionHandlerProvider != null;
        this.permissionHandlerProvider = permissionHandlerProvider;
    }

    @Override
    public void injectMembers(CorePreferences instance) {
        // A null instance is rejected before any provider is queried, so no provider side effects
        // happen.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The superclass members are injected first, then the fields are assigned in
            // declaration order, one provider call each.
            this.preferenceActivityInjector.injectMembers(instance);
            instance.albumManager = this.albumManagerProvider.get();
            instance.imageDisplay = this.imageDisplayProvider.get();
            instance.settings = this.settingsProvider.get();
            instance.tracker = this.trackerProvider.get();
            instance.permissionHandler = this.permissionHandlerProvider.get();
        }
    }

    /**
     * Static factory; it only forwards its arguments to the constructor, with the same non-null
     * expectations.
     */
    public static MembersInjector<CorePreferences> create(MembersInjector<PreferenceActivity> preferenceActivityInjector, Provider<AlbumManager> albumManagerProvider, Provider<ImageDisplay> imageDisplayProvider, Provider<Settings> settingsProvider, Provider<AnalyticsTracker> trackerProvider, Provider<PermissionHandler> permissionHandlerProvider) {
        return new CorePreferencesMembersInjector(preferenceActivityInjector, albumManagerProvider, imageDisplayProvider, settingsProvider, trackerProvider, permissionHandlerProvider);
    }
}
