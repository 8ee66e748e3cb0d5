/*
 * Draws one row per ignored album using a custom layout that shows the album name and its full
 * path. The row's remove button unignores that path through AlbumManager and detaches the row from
 * its parent screen.
 */
package com.cyletra.foozer.free.preferences;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.AlbumManager;

public class IgnoredAlbumPreference extends Preference {
	AlbumManager albumManager;
	private TextView titleView;
	private TextView summaryView;
	private PreferenceScreen parentScreen;

	public IgnoredAlbumPreference(final PreferenceScreen screen, final Context context) {
		super(context);
		setLayoutResource(R.layout.lay_item_ignored_album);
		// Called after setLayoutResource so the custom row layout is the one built.
		getView(null, null);
		parentScreen = screen;
		// albumManager is only used inside the click handler, so injecting it after the layout
		// setup is enough.
		FoozerApp.getInstance().getComponent().inject(this);
	}

	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		titleView = view.findViewById(R.id.ignoredAlbumPath);
		titleView.setText(getTitle());
		summaryView = view.findViewById(R.id.ignoredSummaryText);
		summaryView.setText(getSummary());
		ImageButton unignore = view.findViewById(R.id.btnRemoveIgnored);
		unignore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View clicked) {
				// The path is read from the summary view, which holds the full path set by
				// CorePreferences.addIgnoredAlbums.
				albumManager.unignoreAlbum(summaryView.getText().toString());
				parentScreen.removePreference(IgnoredAlbumPreference.this);
			}
		});
	}

}
