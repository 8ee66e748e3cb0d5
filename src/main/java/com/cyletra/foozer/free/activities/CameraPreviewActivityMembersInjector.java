/*
 * Fills the two fields that CameraPreviewActivity adds on top of ProgressActivity, after the
 * ProgressActivity injector has filled the inherited ones.
 */
package com.cyletra.foozer.free.activities;

import dagger.MembersInjector;
import com.cyletra.foozer.free.location.LocationProvider;
import com.cyletra.foozer.free.move.TaskScheduler;
import javax.inject.Provider;

public final class CameraPreviewActivityMembersInjector implements MembersInjector<CameraPreviewActivity> {
    private final MembersInjector<ProgressActivity> parentInjector;
    private final Provider<TaskScheduler> progressTrackerProvider;
    private final Provider<LocationProvider> cameraSettingsProvider;

    public CameraPreviewActivityMembersInjector(MembersInjector<ProgressActivity> parentInjector, Provider<TaskScheduler> progressTrackerProvider, Provider<LocationProvider> cameraSettingsProvider) {
        // These asserts are checked only with assertions enabled. A null here is otherwise kept
        // and fails in injectMembers instead.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert progressTrackerProvider != null;
        this.progressTrackerProvider = progressTrackerProvider;
        assert cameraSettingsProvider != null;
        this.cameraSettingsProvider = cameraSettingsProvider;
    }

    @Override
    public void injectMembers(CameraPreviewActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        parentInjector.injectMembers(instance);
        // Provider names differ from the fields: executor receives the TaskScheduler and
        // locationProvider receives the LocationProvider. A renamed field must therefore be
        // matched by type, not by provider name.
        instance.executor = progressTrackerProvider.get();
        instance.locationProvider = cameraSettingsProvider.get();
    }

    public static MembersInjector<CameraPreviewActivity> create(MembersInjector<ProgressActivity> parentInjector, Provider<TaskScheduler> progressTrackerProvider, Provider<LocationProvider> cameraSettingsProvider) {
        return new CameraPreviewActivityMembersInjector(parentInjector, progressTrackerProvider, cameraSettingsProvider);
    }
}
