/*
 * Contract for a UI panel that is initialised, attached to a LinearLayout, shown or hidden, and
 * exposes its root View.
 */
package com.cyletra.ui;

import android.view.View;
import android.widget.LinearLayout;

public interface Panel {

    public void init();

    public void attachTo(LinearLayout linearLayout);

    public void show();

    public void hide();

    public View getView();
}
