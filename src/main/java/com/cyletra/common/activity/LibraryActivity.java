package com.cyletra.common.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.cyletra.foozer.R;

/**
 * Activity base of the maker's apps: sets up the action bar from the hooks below and adds the
 * settings and about entries to every screen's options menu.
 */
public abstract class LibraryActivity extends Activity {

	// Ids of the two entries this base adds to every options menu.
	public static final int MENU_SETTINGS = Menu.FIRST + 100;
	public static final int MENU_ABOUT = Menu.FIRST + 101;

	/** The preference screen the settings entry opens. */
	public abstract Class<? extends PreferenceActivity> getSettingsClass();

	/** Opens the about screen; called by the about entry. */
	protected abstract void openAboutScreen();

	/** Id of the screen's root layout view. Declared by every screen; this base reads it nowhere. */
	protected abstract int getLayoutId();

	/** Turned off by the photo viewer, whose pager swipes; this base reads it nowhere. */
	protected boolean isSwipeEnabled() {
		return true;
	}

	/** Whether ProgressActivity sets a title on creation. */
	protected boolean hasTitle() {
		return true;
	}

	/** The app's first screen, which has no screen to go back to. */
	protected boolean isMainScreen() {
		return false;
	}

	/** Whether the action bar's home button goes back. */
	protected boolean isHomeEnabled() {
		return !isMainScreen();
	}

	protected boolean showsActionBar() {
		return true;
	}

	/** Puts the screen's own title in place; none by default. */
	protected void resetTitle() {
	}

	protected void setupActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		if (!showsActionBar()) {
			actionBar.hide();
			return;
		}
		actionBar.setHomeButtonEnabled(isHomeEnabled());
		actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After the subclass's onCreate, so its content view is set.
		setupActionBar();
		resetTitle();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.CATEGORY_SECONDARY, R.string.menu_settings);
		menu.add(Menu.NONE, MENU_ABOUT, Menu.CATEGORY_SECONDARY + 1, R.string.about_title);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SETTINGS) {
			startActivity(new Intent(this, getSettingsClass()));
			return true;
		}
		if (item.getItemId() == MENU_ABOUT) {
			openAboutScreen();
			return true;
		}
		if (item.getItemId() == android.R.id.home && isHomeEnabled()) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
