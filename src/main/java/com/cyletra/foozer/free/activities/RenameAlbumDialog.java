/*
 * Reuses the album-creation screen to rename the album named by the ALBUM_PATH extra. It hides the
 * creation parameters and prefills the current name, and onNameChanged decides when the change and
 * reset buttons are enabled. putExtras adds the album path to the bundle it is given.
 */
package com.cyletra.foozer.free.activities;

import android.os.Bundle;
import android.view.View;

import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;

public class RenameAlbumDialog extends CreateAlbumActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.lay_create_album_parameters_id).setVisibility(View.GONE);

        final Bundle extras = getIntent().getExtras();
        String path = extras.getString("ALBUM_PATH");

        album = settings.findAlbumByName(path);
        setTitle(getString(R.string.dg_album_name_edit));
        // Both buttons start disabled because the prefilled name equals the album's name.
        changeNameButton.setEnabled(false);
        nameInput.setText(album.getName());
        resetButton.setEnabled(false);
    }

    @Override protected void onNameChanged(){
        changeNameButton.setEnabled(!album.getName().equals(nameInput.getText().toString()) && Percentages.isNotBlank(nameInput.getText().toString()));
        resetButton.setEnabled(!album.getName().equals(nameInput.getText().toString()));
    }

    @Override protected void putExtras(Bundle extras){
        extras.putString("ALBUM_PATH", album.getPath());
    }
}
