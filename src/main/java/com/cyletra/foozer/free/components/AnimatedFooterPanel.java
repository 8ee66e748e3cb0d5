package com.cyletra.foozer.free.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.util.SlideAnimations;

/**
 * A layout that ultimately appears on screen bottom.
 * This is the base class for the animated panels.
 * The content layout given by getLayoutResource() is inflated
 * into the container when the panel is created; the panel
 * starts invisible until show() is called.
 */
public abstract class AnimatedFooterPanel extends LinearLayout {

    public AnimatedFooterPanel(Context context) {
        super(context);
        setup(context);
    }

    public AnimatedFooterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public AnimatedFooterPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container is attached to this layout, and the subclass content goes into its stub
        // below.
        inflater.inflate(R.layout.component_animated_footer_container, this, true);

        if (!hasDropShadow())
            findViewById(R.id.drop_shadow).setVisibility(GONE);

        ViewStub stub = findViewById(R.id.stubLayoutId);
        // getLayoutResource is called from the base constructor, before subclass fields are set,
        // so overrides must return a constant.
        stub.setLayoutResource(getLayoutResource());
        stub.setVisibility(VISIBLE);

        if (!isInEditMode()) {
            // Starts invisible at run time but stays visible in the layout editor so the panel can
            // be previewed.
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Any subclass can control to have a drop shadow at the top of the
     * element or not. Default is true.
     * @return true if the animated panel has a drop shadow at it's top.
     */
    protected boolean hasDropShadow() {
        return true;
    }

    private void slideIn(View v, int targetHeight) {
        // Slides up over 500 ms to the panel's current height, which is 0 if it has not been laid
        // out yet.
        SlideAnimations.slideUp(v, 500, targetHeight);
        v.setVisibility(View.VISIBLE);
    }

    private void slideOut(View v) {
        // The view is set to GONE before the slide down starts, so visibility reports hidden right
        // away.
        v.setVisibility(View.GONE);
        SlideAnimations.slideDown(v, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected abstract int getLayoutResource();

    /**
     * Makes this panel shown
     */
    public void show() {
        slideIn(this, getHeight());
    }

    /**
     * Hides the panel.
     */
    protected void hide() {
        slideOut(this);
    }

    public void hideIfShown() {
        // Only a visible panel is hidden, so an invisible or gone panel is not animated again.
        if (getVisibility() == VISIBLE) hide();
    }

    /**
     * Toggles the panel's visibility
     */
    public void toggle() {
        // Any state but VISIBLE, including the starting INVISIBLE, counts as hidden and makes the
        // panel show.
        if (getVisibility() == VISIBLE)
            hide();
        else
            show();
    }

    /**
     * Tells whether the layout is shown or not at the moment.
     * @return true if the layout is shown, false otherwise.
     */
    public boolean isPanelShown() {
        return getVisibility() == VISIBLE;
    }
}
