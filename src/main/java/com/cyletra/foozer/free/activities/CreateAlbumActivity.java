/*
 * Abstract screen for typing an album name. A text watcher keeps the clear and change buttons
 * enabled only for non-blank text and reports every edit to onNameChanged. onClick resets, clears,
 * cancels or returns the name. Subclasses implement onNameChanged and putExtras, the latter adding
 * their own entries to the result. Reset reads album, which this class never assigns.
 */
package com.cyletra.foozer.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.permission.PermissionHandler;

public abstract class CreateAlbumActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton clearButton;
    PermissionHandler albumStore;
    protected Album2 album;
    protected EditText nameInput;
    protected Button changeNameButton;
    protected ImageButton resetButton;

    public CreateAlbumActivity() {
        // injection
        FoozerApp.getInstance().getComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the text field and all four button ids, since the lookups below
        // are used without null checks.
        setContentView(R.layout.lay_create_album);

        nameInput = findViewById(R.id.txtDialogAlbumName);
        changeNameButton = findViewById(R.id.btnChangeName);
        resetButton = findViewById(R.id.btnDialogNameReset);
        clearButton = findViewById(R.id.btnDialogNameClear);

        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When isNotBlank is false, both clear and change are disabled, so change can't be
                // pressed with such a name.
                boolean nameIsNotEmpty = Percentages.isNotBlank(s.toString());
                clearButton.setEnabled(nameIsNotEmpty);
                changeNameButton.setEnabled(nameIsNotEmpty);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs after the setText calls in onClick, so reset and clear reach
                // onNameChanged just like typed edits.
                onNameChanged();
            }
        });


        // One listener serves all four buttons; onClick tells them apart by view id.
        bindClickListener(R.id.btnCancelDialog, this);
        bindClickListener(R.id.btnChangeName, this);
        bindClickListener(R.id.btnDialogNameClear, this);
        bindClickListener(R.id.btnDialogNameReset, this);
    }


    protected abstract void onNameChanged();

    private void bindClickListener(int viewId, View.OnClickListener listener) {
    /*for binding the handler*/
        findViewById(viewId).setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        String currentString = nameInput.getText().toString();
        switch (v.getId()) {

            // album must be non-null here, as nothing in this class assigns it.
            case R.id.btnDialogNameReset: {
                // Restores the field to album.getName(); the text watcher then updates the
                // buttons and calls onNameChanged.
                nameInput.setText(album.getName());
                break;
            }

            case R.id.btnDialogNameClear: {
                nameInput.setError(null);
                nameInput.setText("");
                break;
            }

            case R.id.btnCancelDialog: {
                // Cancel sends no intent, so the caller gets no album_name.
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.btnChangeName: {
                returnAlbumName(currentString, RESULT_OK);
                finish();
                break;
            }
        }

    }

    private void returnAlbumName(String albumName, int resultCode) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("album_name", albumName);

        // Subclass extras are added before the bundle is copied into the intent below. Entries put
        // into the bundle afterwards would not reach the caller.
        putExtras(bundle);

        returnIntent.putExtras(bundle);
        setResult(resultCode, returnIntent);

    }

    protected abstract void putExtras(Bundle bundle);

}
