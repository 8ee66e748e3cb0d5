/*
 * Settings backed by the default SharedPreferences. The constructor injects the Context from the
 * app component, then loads the sort option, which is cached in memory and written back on every
 * set. All other values are read from or written to preferences on each call, so they are never
 * stale. Writes use apply, which updates the in-memory preferences at once and writes to disk
 * asynchronously.
 */
package com.cyletra.foozer.free.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyletra.common.AppContext;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.SortOption;

import javax.inject.Inject;

public class SharedPrefsSettings implements Settings {

    /**
     * Must be set before loadSortOptions reads preferences, which is why the constructor injects
     * first; otherwise the context would still be null.
     */
    @Inject Context context;

    private SortOption sortOptions;

    public SharedPrefsSettings() {
        FoozerApp.getInstance().getComponent().inject(this);
        loadSortOptions();
    }

    private String readString(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    @Override
    public SortOption getSortOptions() {
        return sortOptions;
    }

    @Override
    public void setSortOptions(SortOption option) {
        sortOptions = option;
        saveSortOptions();
    }


    /**
     * Stores both enums' toString forms under their enum classes' fully qualified names, the same
     * keys that loadSortOptions reads back with valueOf.
     */
    public void saveSortOptions() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreferences
                .edit()
                .putString(SortOption.Direction.class.getName(), sortOptions.getDirection().toString())
                .putString(SortOption.SortKey.class.getName(), sortOptions.getSortKey().toString())
                .apply();
    }

    private void loadSortOptions() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to DESC by DATE when nothing is saved; a stored string that matches no constant
        // makes valueOf throw, and the constructor then fails.
        SortOption.Direction direction = SortOption.Direction.valueOf(defaultSharedPreferences.getString(SortOption.Direction.class.getName(), SortOption.Direction.DESC.toString()));
        SortOption.SortKey sortKey = SortOption.SortKey.valueOf(defaultSharedPreferences.getString(SortOption.SortKey.class.getName(), SortOption.SortKey.DATE.toString()));

        sortOptions = new SortOption(direction, sortKey);

    }


    @Override
    public String getCameraPath() {
        // Returns the empty string, not null, when no camera path has been saved.
        return readString("camera.path.input", "");
    }

    @Override
    public void setCameraPath(String cameraPath) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("camera.path.input", cameraPath).apply();
    }


    public void saveString(String key, String value) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public String getPinnedAlbum() {
        // Null means no album is pinned; clearPinnedAlbum returns to that state by removing the
        // key.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pinnedAlbum", null);
    }

    @Override
    public void setPinnedAlbum(String name) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pinnedAlbum", name).apply();
    }

    @Override
    public void clearPinnedAlbum() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pinnedAlbum").apply();
    }

    @Override
    public String[] getIgnored() {
        String ignored = PreferenceManager.getDefaultSharedPreferences(context).getString("ignored", "");
        // A saved list such as "a,b," yields {"a","b"} because split drops trailing empty parts.
        return ignored.isEmpty() ? new String[0] : ignored.split(",");
    }

    @Override
    public void setIgnored(String[] ignored) {
        // Every name gets a trailing comma, so an empty array saves the empty string that
        // getIgnored maps to no names; a name that contains a comma comes back as two.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ignored.length; i++) {
            sb.append(ignored[i]);
            sb.append(",");
        }
        saveString("ignored", sb.toString());
    }

    @Override
    public boolean isAlbumHidden() {
        // album.hide and use.sound have no setter in this class and default to false and true
        // respectively.
        return PreferenceManager.getDefaultSharedPreferences(FoozerApp.getInstance()).getBoolean("album.hide", false);
    }

    @Override
    public boolean isSoundEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(FoozerApp.getInstance()).getBoolean("use.sound",true);
    }

    @Override
    public String getLastAlbum() {
        return PreferenceManager.getDefaultSharedPreferences(FoozerApp.getInstance()).getString("lastAblbum", null);
    }

    @Override
    public void setLastAlbum(String albumName) {
        PreferenceManager.getDefaultSharedPreferences(FoozerApp.getInstance()).edit().putString("lastAblbum", albumName).apply();
    }

    @Override
    public void setMiniatures(boolean use) {
        PreferenceManager.getDefaultSharedPreferences(FoozerApp.getInstance()).edit().putBoolean("miniatures", use).apply();
    }

    @Override
    public boolean isMiniatures() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean("miniatures", false);
    }
}
