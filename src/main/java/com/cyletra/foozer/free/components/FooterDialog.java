/*
 * Shows a bottom panel with Ok and Cancel buttons and forwards each press to a separately set
 * listener. The superclass constructor inflates the layout from getLayoutResource, so each
 * constructor can wire the buttons only after super returns. Cancel hides the panel before
 * notifying, while Ok leaves hiding to the caller.
 */
package com.cyletra.foozer.free.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyletra.foozer.R;

/**
 * An Ok/Cancel dialog stuck to the bottom of the screen.
 */
public class FooterDialog extends AnimatedFooterPanel implements View.OnClickListener {

    /**
     * Both listeners may stay null, and the notify methods then do nothing.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public FooterDialog(Context context) {
        super(context);
        setupListeners();
    }

    public FooterDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public FooterDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        findViewById(R.id.footerDialogButtonOk).setOnClickListener(this);
        findViewById(R.id.footerDialogButtonCancel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.component_footer_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footerDialogButtonOk:
                notifyOk(v);
                break;
            // hideIfShown runs before the cancel listener, so that listener sees the panel already
            // hiding; an Ok press does not hide it at all.
            case R.id.footerDialogButtonCancel:
                hideIfShown();
                notifyCancel(v);
                break;
        }
    }

    private void notifyOk(View v) {
        if (okListener != null) okListener.onClick(v);
    }

    private void notifyCancel(View v) {
        if (cancelListener != null) cancelListener.onClick(v);
    }

    public void setOkClickListener(OnClickListener listener) {
        this.okListener = listener;
    }

    public void setCancelClickListener(OnClickListener listener) {
        cancelListener = listener;
    }
}
