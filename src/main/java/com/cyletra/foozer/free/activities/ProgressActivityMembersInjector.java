/*
 * Fills the four dependency fields of a ProgressActivity after the LibraryActivity injector has
 * run. Its parent is the LibraryActivity injector rather than BaseActivity's, matching
 * ProgressActivity's superclass, so BaseActivity's fields play no part here.
 */
package com.cyletra.foozer.free.activities;

import dagger.MembersInjector;
import com.cyletra.common.activity.LibraryActivity;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import com.cyletra.foozer.free.move.TaskScheduler;
import javax.inject.Provider;

public final class ProgressActivityMembersInjector implements MembersInjector<ProgressActivity> {
    private final MembersInjector<LibraryActivity> parentInjector;
    private final Provider<AlbumManager> settingsProvider;
    private final Provider<ImageDisplay> backgroundTasksProvider;
    private final Provider<AnalyticsTracker> navigatorProvider;
    /**
     * Supplies progressTracker, which ProgressActivity uses in onResume, onStop and onDestroy to
     * attach and clear its progress listener. It must therefore be set before those run.
     */
    private final Provider<TaskScheduler> progressTrackerProvider;

    public ProgressActivityMembersInjector(MembersInjector<LibraryActivity> parentInjector, Provider<AlbumManager> settingsProvider, Provider<ImageDisplay> backgroundTasksProvider, Provider<AnalyticsTracker> navigatorProvider, Provider<TaskScheduler> progressTrackerProvider) {
        // These asserts are checked only when assertions are enabled. A null is otherwise kept and
        // fails when injectMembers calls get.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert backgroundTasksProvider != null;
        this.backgroundTasksProvider = backgroundTasksProvider;
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
        assert progressTrackerProvider != null;
        this.progressTrackerProvider = progressTrackerProvider;
    }

    @Override
    public void injectMembers(ProgressActivity instance) {
        // A null activity fails at once with a NullPointerException, before the parent or any
        // provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        parentInjector.injectMembers(instance);
        // albumManager and tracker are separate from the BaseActivity fields of similar names and
        // are filled by their own providers.
        instance.albumManager = settingsProvider.get();
        instance.backgroundTasks = backgroundTasksProvider.get();
        instance.tracker = navigatorProvider.get();
        instance.progressTracker = progressTrackerProvider.get();
    }

    /**
     * Static factory taking the same arguments as the constructor, in the same order.
     */
    public static MembersInjector<ProgressActivity> create(MembersInjector<LibraryActivity> parentInjector, Provider<AlbumManager> settingsProvider, Provider<ImageDisplay> backgroundTasksProvider, Provider<AnalyticsTracker> navigatorProvider, Provider<TaskScheduler> progressTrackerProvider) {
        return new ProgressActivityMembersInjector(parentInjector, settingsProvider, backgroundTasksProvider, navigatorProvider, progressTrackerProvider);
    }
}
