/*
 * Builds the app's services from one Application. provideContext and provideApplication hand back
 * that Application or its application context, and every other method constructs a new concrete
 * implementation on each call. The methods have package access, so their callers are the factory
 * classes in this package. Any reuse of a returned object comes from the caching placed around
 * those factories.
 */
package com.cyletra.foozer.free.injection.module;

import android.app.Application;
import android.content.Context;

import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.image.ImageDisplayImpl;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.settings.SharedPrefsSettings;
import com.cyletra.foozer.free.location.AndroidLocationProvider;
import com.cyletra.foozer.free.location.LocationProvider;
import com.cyletra.foozer.free.move.TaskQueue;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.permission.PermissionHandler;
import com.cyletra.foozer.free.permission.PermissionHandlerImpl;
import com.cyletra.foozer.free.storage.StorageLocator;
import com.cyletra.foozer.free.storage.StorageLocatorImpl;

public class AppModule {
	/**
	 * Never reassigned. The constructor does not check it for null; a null shows up later, in
	 * provideContext or as the exception thrown by ApplicationFactory's null check.
	 */
	private final Application applicationModule;

	public AppModule(final Application applicationModule) {
		this.applicationModule = applicationModule;
	}

	/**
	 * Returns the application-level context rather than the Application reference itself, so the
	 * result stays valid for the whole process.
	 */
	Context provideContext() {
		return applicationModule.getApplicationContext();
	}

	StorageLocator provideApiClient() {
		return new StorageLocatorImpl();
	}

	Application provideApplication() {
		return applicationModule;
	}

	TaskScheduler provideDataSource() {
		return new TaskQueue();
	}

	ThumbnailManager provideRepository() {
		return new ThumbnailManager();
	}

	/**
	 * Returns an AlbumManager with its members not yet filled; the component's AlbumManager
	 * injector is applied only through inject(AlbumManager).
	 */
	AlbumManager provideStorage() {
		return new AlbumManager();
	}

	Settings providePresenter() {
		return new SharedPrefsSettings();
	}

	ImageDisplay provideCache() {
		return new ImageDisplayImpl();
	}

	AnalyticsTracker provideService() {
		return new AnalyticsTracker();
	}

	LocationProvider provideExecutor() {
		return new AndroidLocationProvider();
	}

	PermissionHandler provideTaskRunner() {
		return new PermissionHandlerImpl();
	}
}
