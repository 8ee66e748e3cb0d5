/*
 * Fills the ThumbnailManager and Settings fields of a PhotoViewerSwipeActivity, after delegating
 * the inherited fields to the ProgressActivity injector. An instance holds only the injector and
 * providers, so it can be reused for each new activity.
 */
package com.cyletra.foozer.free.activities;

import dagger.MembersInjector;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.album.ThumbnailManager;
import javax.inject.Provider;

public final class PhotoViewerSwipeActivityMembersInjector implements MembersInjector<PhotoViewerSwipeActivity> {
    private final MembersInjector<ProgressActivity> parentInjector;
    private final Provider<ThumbnailManager> photoRepositoryProvider;
    private final Provider<Settings> preferenceStoreProvider;

    public PhotoViewerSwipeActivityMembersInjector(MembersInjector<ProgressActivity> parentInjector, Provider<ThumbnailManager> photoRepositoryProvider, Provider<Settings> preferenceStoreProvider) {
        // These asserts apply only with assertions enabled. Without them a null provider is stored
        // and fails with a NullPointerException at injection.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert photoRepositoryProvider != null;
        this.photoRepositoryProvider = photoRepositoryProvider;
        assert preferenceStoreProvider != null;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public void injectMembers(PhotoViewerSwipeActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The parent runs before the two assignments, so the inherited members are filled first.
        parentInjector.injectMembers(instance);
        // The provider names differ from the field names; mediaRepository takes the
        // ThumbnailManager and settings takes the Settings.
        instance.mediaRepository = photoRepositoryProvider.get();
        instance.settings = preferenceStoreProvider.get();
    }

    /**
     * Static factory that passes its arguments straight to the constructor.
     */
    public static MembersInjector<PhotoViewerSwipeActivity> create(MembersInjector<ProgressActivity> parentInjector, Provider<ThumbnailManager> photoRepositoryProvider, Provider<Settings> preferenceStoreProvider) {
        return new PhotoViewerSwipeActivityMembersInjector(parentInjector, photoRepositoryProvider, preferenceStoreProvider);
    }
}
