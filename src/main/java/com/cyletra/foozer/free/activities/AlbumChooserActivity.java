/*
 * Lets the user pick an album from a list, or create one through CreateAlbumDialog, and returns
 * the choice in a form that depends on the launching intent's action. With no action, the result
 * carries the album path and any extras from the dialog. A create-shortcut action returns an
 * install-shortcut intent, and any other action echoes the launching intent back. The static
 * helpers let callers read the returned extras.
 */
package com.cyletra.foozer.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.adapter.AlbumBrowserAdapter;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.util.AlbumShortcuts;

import java.util.List;

public class AlbumChooserActivity extends BaseActivity {

	protected Button newAlbumButton;
	protected AlbumBrowserAdapter albumAdapter;
	protected List<Album2> albums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lay_dialog_select_album);

		// Optional; when present, that album is left out of the list so it cannot be chosen.
		String sourceAlbumPath = getIntent().getStringExtra("source_album");

		ListView listView = findViewById(R.id.listAlbum);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Album2 album = ((AlbumBrowserAdapter)parent.getAdapter()).getItem(position);
				finishWithAlbum(album, null);
				finish();
			}
		});

		newAlbumButton = findViewById(R.id.btnNewAlbum);
		newAlbumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startCreateAlbum();
			}
		});

		boolean showHidden = preferenceStore.isAlbumHidden();
		albums = settings.copyAlbums(showHidden);
		if (sourceAlbumPath != null) {
			Album2 sourceAlbum = settings.findAlbumByName(sourceAlbumPath);
			if (sourceAlbum != null) {
				// Removal depends on Album2 equality. If no album matches the name, the list stays
				// whole.
				albums.remove(sourceAlbum);
			}
		}

		albumAdapter = new AlbumBrowserAdapter(this, albums, true);
		listView.setAdapter(albumAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// request code of the new-album dialog
			case 50:
				// If the dialog is cancelled, the chooser stays open so the user can still pick an
				// existing album.
				if (resultCode == RESULT_OK) {
					String albumName = data.getStringExtra("album_name");
					// The dialog's extras are merged into the result, so isMoveRequested can read
					// its flag from there.
					finishWithAlbum(settings.createAlbum(albumName), data.getExtras());
					finish();
				}
		}
	}

	private void startCreateAlbum() {
		Intent intent = new Intent(this, CreateAlbumDialog.class);
		intent.putExtra("move", true);
		startActivityForResult(intent, 50);
	}

	public static String getAlbumPath(Intent intent) {
		return intent.getStringExtra("album_path");
	}

	/**
	 * Reads a flag that only a result built from the create-album dialog carries.
	 */
	public static boolean isMoveRequested(Intent intent) {
		return CreateAlbumDialog.isGotoRequested(intent);
	}

	private void finishWithAlbum(Album2 album, Bundle extras) {
		// A null action means another screen of the app started this one for a result.
		if (getIntent().getAction() == null) {
			Intent intent = new Intent();
			intent.putExtra("album_path", album.getPath());
			if (extras != null) {
				intent.putExtras(extras);
			}
			setResult(RESULT_OK, intent);
		} else {
			if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
				setResult(RESULT_OK, AlbumShortcuts.createInstallShortcut(navigator, album));
				finish();
			} else {
				// The launching intent goes back unchanged, with no album information added.
				setResult(RESULT_OK, getIntent());
			}
		}
	}
}
