package com.cyletra.foozer.free.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyletra.foozer.R;

/**
 * Presents the buttons available when the user has selected media.
 * Animates on showing.
 * Set a click listener to know which button was pressed.
 * @see ClickablePanel
 */
public class ButtonPanel extends ClickablePanel {

    public ButtonPanel(Context context) {
        super(context);
        // Runs after the base constructor has inflated the panel layout, so the buttons can
        // already be found.
        setupListeners();
    }

    public ButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public ButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        findViewById(R.id.buttonMove).setOnClickListener(this);
        findViewById(R.id.buttonDelete).setOnClickListener(this);
        findViewById(R.id.buttonDeselect).setOnClickListener(this);
    }

    @Override
    protected boolean hasDropShadow() {
        // This panel hides the drop shadow that the base container shows by default.
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.component_button_panel;
    }

    @Override
    public void onClick(View v) {
        // Index passed to the listener: 0 move, 1 delete, 2 deselect
        switch (v.getId()) {
            // Each button maps to a fixed index; listeners depend on these values, so reordering
            // them changes what a click means.
            case R.id.buttonMove:
                notifyClick(v, 0);
                break;
            case R.id.buttonDelete:
                notifyClick(v, 1);
                break;
            case R.id.buttonDeselect:
                notifyClick(v, 2);
                break;
        }
    }
}
