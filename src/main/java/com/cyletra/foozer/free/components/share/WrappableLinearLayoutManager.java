/*
 * Measures a RecyclerView to fit its content by measuring every adapter item. onMeasure fetches
 * each item's view from the recycler through measureChild, which measures it against the padding
 * and its layout params, writes width and height with margins into the shared measuredSize array,
 * and gives the view back to the recycler. onMeasure sums those sizes along the orientation, takes
 * the cross size from the first item, and lets only an EXACTLY spec override the result.
 */
package com.cyletra.foozer.free.components.share;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * Linear layout manager that sizes the RecyclerView to its children
 * unless the measure spec demands an exact size.
 */
public class WrappableLinearLayoutManager extends LinearLayoutManager {

    /**
     * Output buffer for measureChild: [0] is width and [1] is height, both with margins; it is
     * overwritten for each child.
     */
    private int[] measuredSize = new int[2];

    public WrappableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Sum child sizes along the orientation; the first child defines the cross size
        // (the state's count: the recycler hands out only the items it has taken in)
        for (int i = 0; i < state.getItemCount(); i++) {
            measureChild(recycler, i, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), measuredSize);

            if (getOrientation() == HORIZONTAL) {
                // Example: horizontal, three items 100, 120 and 80 wide with the first 60 tall
                // gives width 300 and height 60; taller later items do not raise the height.
                width += measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height += measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // Only EXACTLY replaces the content size; AT_MOST and UNSPECIFIED keep the summed size as
        // is, without capping it at the spec size.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        }

        // A LayoutManager's onMeasure has to report a size through setMeasuredDimension.
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        // Gets a bound view for the position, either created or taken from the recycler's pool.
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            RecyclerView.LayoutParams p =
                    (RecyclerView.LayoutParams) view.getLayoutParams();

            // Combines the parent spec, the padding and the child's requested width into the
            // child's own spec.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);

            view.measure(childWidthSpec, childHeightSpec);

            // Margins are included so the sums in onMeasure cover the spacing between items.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            // Gives the view back to the pool so the real layout pass can reuse it.
            recycler.recycleView(view);
        }
    }
}
