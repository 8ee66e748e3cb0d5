/*
 * Fills albumStore on a CreateAlbumActivity after the BaseActivity injector has filled the
 * inherited fields.
 */
package com.cyletra.foozer.free.activities;

import dagger.MembersInjector;
import com.cyletra.foozer.free.permission.PermissionHandler;
import javax.inject.Provider;

public final class CreateAlbumActivityMembersInjector implements MembersInjector<CreateAlbumActivity> {
    private final MembersInjector<BaseActivity> parentInjector;
    private final Provider<PermissionHandler> albumStoreProvider;

    public CreateAlbumActivityMembersInjector(MembersInjector<BaseActivity> parentInjector, Provider<PermissionHandler> albumStoreProvider) {
        // These asserts run only with assertions enabled. Otherwise a null is kept until
        // injectMembers uses it.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert albumStoreProvider != null;
        this.albumStoreProvider = albumStoreProvider;
    }

    @Override
    public void injectMembers(CreateAlbumActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Whatever the BaseActivity injector does runs before albumStore, the only field injected
        // here.
        parentInjector.injectMembers(instance);
        instance.albumStore = albumStoreProvider.get();
    }

    public static MembersInjector<CreateAlbumActivity> create(MembersInjector<BaseActivity> parentInjector, Provider<PermissionHandler> albumStoreProvider) {
        return new CreateAlbumActivityMembersInjector(parentInjector, albumStoreProvider);
    }
}
