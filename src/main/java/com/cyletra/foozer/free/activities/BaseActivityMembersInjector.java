/*
 * Fills the three dependency fields of a BaseActivity. It keeps an injector for the Activity
 * parent plus one provider per field. injectMembers runs the parent first, then takes one value
 * from each provider. create is a static factory that just calls the constructor.
 */
package com.cyletra.foozer.free.activities;

import android.app.Activity;
import dagger.MembersInjector;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import javax.inject.Provider;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
    private final MembersInjector<Activity> parentInjector;
    private final Provider<AlbumManager> settingsProvider;
    private final Provider<Settings> preferenceStoreProvider;
    private final Provider<AnalyticsTracker> navigatorProvider;

    public BaseActivityMembersInjector(MembersInjector<Activity> parentInjector, Provider<AlbumManager> settingsProvider, Provider<Settings> preferenceStoreProvider, Provider<AnalyticsTracker> navigatorProvider) {
        // These asserts run only when Java assertions are enabled. Otherwise a null is stored and
        // shows up later as a NullPointerException in injectMembers.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert preferenceStoreProvider != null;
        this.preferenceStoreProvider = preferenceStoreProvider;
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public void injectMembers(BaseActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The parent goes first so Activity-level members exist before these fields. Each call to
        // get asks the provider again, so whether activities share a value depends on the
        // provider.
        parentInjector.injectMembers(instance);
        instance.settings = settingsProvider.get();
        instance.preferenceStore = preferenceStoreProvider.get();
        instance.navigator = navigatorProvider.get();
    }

    public static MembersInjector<BaseActivity> create(MembersInjector<Activity> parentInjector, Provider<AlbumManager> settingsProvider, Provider<Settings> preferenceStoreProvider, Provider<AnalyticsTracker> navigatorProvider) {
        return new BaseActivityMembersInjector(parentInjector, settingsProvider, preferenceStoreProvider, navigatorProvider);
    }
}
