package com.cyletra.foozer.free.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyletra.foozer.R;

/**
 * Presents an animated panel with two button the user can play with.
 * Client can set a listener to the panel to handle when the user
 * touches any of these two buttons (the one at the left and the one
 * at the right).
 * This animated panel is intended to be used with the more button of the
 * contextual action bar to ask the user what kind of MOVE action wants
 * to do.
 * The user is asked wanna select another existing album from device or wants
 * to choose a path for this action.
 */
public class MoveToPanel extends ClickablePanel {

    public MoveToPanel(Context context) {
        super(context);
        setupListeners();
    }

    public MoveToPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public MoveToPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        // Both buttons route to onClick below, which turns them into panel indexes.
        findViewById(R.id.btnChooseAlbum).setOnClickListener(this);
        findViewById(R.id.btnLocationAlbum).setOnClickListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.component_move_to_panel;
    }

    @Override
    public final void onClick(View v) {
        // Index passed to the listener: 0 choose album, 1 location album
        switch (v.getId()) {
            // Index 0 for choosing an existing album and 1 for choosing a location; listeners
            // switch on these numbers.
            case R.id.btnChooseAlbum:
                notifyClick(v, 0);
                break;
            case R.id.btnLocationAlbum:
                notifyClick(v, 1);
                break;
        }
    }
}
