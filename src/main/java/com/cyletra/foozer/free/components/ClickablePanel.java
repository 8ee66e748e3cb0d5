package com.cyletra.foozer.free.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An AnimatedFooterPanel that contains one or some click targets in it.
 * Sub classes only have to call notifyClick method when any of the click target
 * is clicked. This way the listener set with {@code setOnClickListener()}
 * gets notified.
 * @see PanelClickListener
 * @see AnimatedFooterPanel
 */
public abstract class ClickablePanel extends AnimatedFooterPanel implements View.OnClickListener {

    private PanelClickListener listener;

    public ClickablePanel(Context context) {
        super(context);
    }

    public ClickablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickablePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clicks are dropped when no listener has been set.
     */
    protected void notifyClick(View v, int index) {
        if (listener != null) listener.onPanelClick(v, index);
    }

    /**
     * This overloads rather than replaces View.setOnClickListener, and a new listener replaces the
     * old one.
     */
    public void setOnClickListener(PanelClickListener listener) {
        this.listener = listener;
    }

    /**
     * A listener to know when a click target was pressed by the user
     * and which one was pressed.
     */
    public static interface PanelClickListener {

        /**
         * Called when a click target is pressed.
         * @param view the view that was pressed
         * @param index the index of the target that was pressed
         */
        public void onPanelClick(View view, int index);
    }
}
