/*
 * Narrows the inherited album chooser to albums under a DCIM folder, cancels the chooser when none
 * remain, and hides the new-album button.
 */
package com.cyletra.foozer.free.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import java.io.File;

@SuppressLint("DefaultLocale")
public class CameraAlbumChooserActivity extends AlbumChooserActivity {

	private static final String dcimPath = File.separator + "DCIM";

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index only advances when nothing is removed, so the element shifted into slot i is
        // checked too; matching is case-insensitive on the absolute path.
        for (int i = 0; i < albums.size(); ) {
            if (!albums.get(i).getDir().getAbsolutePath().toLowerCase()
                    .contains(dcimPath.toLowerCase())) {
                albums.remove(i);
            } else {
                i++;
            }
        }
        if (albums.size() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        }
        albumAdapter.notifyDataSetChanged();
        newAlbumButton.setVisibility(View.GONE);
	}


}
