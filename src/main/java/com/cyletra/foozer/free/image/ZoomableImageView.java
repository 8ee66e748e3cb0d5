/*
 * Lets the user drag and pinch-zoom a bitmap by editing the view's image Matrix in response to
 * touches. setImageBitmap fits the bitmap, centered, into the parent's size, and stores those
 * bounds and a minimum scale that shows the whole image. The touch listener saves the matrix at
 * press, then rebuilds it from that copy on each move by translating it or scaling it about the
 * pinch midpoint, keeps it inside the bounds and applies it. A 500 ms timer reports a long press
 * on the main thread unless a second finger, a move or a release cancels it first; a short tap
 * calls performClick.
 */
package com.cyletra.foozer.free.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyletra.foozer.free.widgets.ImageViewBase;

import java.util.EventListener;
import java.util.Timer;
import java.util.TimerTask;

public class ZoomableImageView extends ImageViewBase {

	/**
	 * The latest pinch factor relative to the gesture's saved matrix, not the absolute zoom; it is
	 * what the matrix listener receives.
	 */
	private float currentScale;

	public void setOnMatrixChangeListener(
			OnMatrixChangeListener changeListener) {
		this.matrixListener = changeListener;
	}

	public void clearOnMatrixChangeListener() {
		this.matrixListener = null;
	}

	public static interface OnMatrixChangeListener extends EventListener {

		/**
		 * Called from clampToBounds with currentScale after every drag or pinch step.
		 */
		void onMatrixChanged(float f);
	}

	public static interface OnLongPressListener {

		void onLongPress();
	}

	private OnMatrixChangeListener matrixListener;

	private OnLongPressListener longPressListener;

	/**
	 * Null until fitToParent runs with a parent attached; until then clampToBounds does nothing
	 * and setImageBitmap does not set minScale.
	 */
	private RectF viewBounds;

	/**
	 * Defaults to 0, so pinching out has no lower limit until setImageBitmap or setMinScale sets
	 * one.
	 */
	private float minScale;

	/**
	 * Replaced on each press because a cancelled java.util.Timer cannot schedule new tasks.
	 */
	private Timer longPressTimer = new Timer();

	Context context;

	/**
	 * currentMatrix is what is shown; savedMatrix is its snapshot at gesture start. Each move
	 * starts again from savedMatrix, so offsets and factors are measured from the start of the
	 * gesture and do not add up.
	 */
	Matrix currentMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	// 0 = idle, 1 = dragging, 2 = pinch zooming
	int touchMode = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second finger went down; it is the denominator of the pinch factor.
	 */
	float oldDistance = 1.0f;

	int bitmapWidth;
	int bitmapHeight;
	/**
	 * Upper limit for the matrix's absolute scale (MSCALE_X).
	 */
	private float maxScale = 3.5f;

	public ZoomableImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void setOnLongPressListener(OnLongPressListener longPressListener) {
		this.longPressListener = longPressListener;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

	@SuppressLint("ClickableViewAccessibility")
    private void init() {
		super.setClickable(true);
		setOnTouchListener(new ZoomTouchListener());
	}

	@Override
    public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, and the previous sizes and matrix are kept.
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			// Runs after the sizes are stored because fitToParent reads bitmapWidth and
			// bitmapHeight.
			fitToParent();
			super.setImageBitmap(bitmap);

			if (viewBounds != null) {
				float hr = viewBounds.width() / bitmap.getWidth();
				float vr = viewBounds.height() / bitmap.getHeight();

				// Example: a 1000x500 view and a 2000x2000 bitmap give hr 0.5 and vr 0.25, so
				// minScale is 0.25, the same scale as the CENTER fit; zooming out stops at the
				// whole image.
				minScale = Math.min(hr, vr);
			}
		}
	}

	private void fitToParent() {
		setScaleType(ImageView.ScaleType.MATRIX);

		if (getParent() != null) {
			int padding = 0;

			// Falls back to the measured size while the parent has not been laid out and its width
			// is still 0.
			int viewWidth = ((View) getParent()).getWidth() == 0 ? ((View) getParent())
					.getMeasuredWidth() : ((View) getParent()).getWidth();
			int viewHeight = ((View) getParent()).getHeight() == 0 ? ((View) getParent())
					.getMeasuredHeight() : ((View) getParent()).getHeight();

			viewBounds = new RectF(padding, padding, viewWidth - padding,
					viewHeight - padding);
			RectF imageRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
			// CENTER scales uniformly so the whole bitmap fits and is centered in the bounds.
			currentMatrix.setRectToRect(imageRect, viewBounds,
					Matrix.ScaleToFit.CENTER);
			setImageMatrix(currentMatrix);
		}
	}

	/**
	 * Distance between the first two pointers; it needs at least two, which the callers only use
	 * when a second finger is down.
	 */
	private float getPointerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// Keeps the image inside the view bounds and centers it where it is smaller than the view
	private void clampToBounds(float scale) {

		float[] values = new float[9];
		currentMatrix.getValues(values);
		float ty = values[Matrix.MTRANS_Y];
		float tx = values[Matrix.MTRANS_X];

		float sy = values[Matrix.MSCALE_X];
		float sx = values[Matrix.MSCALE_X];

		float currentBitmapHeight = bitmapHeight * sx;
		float currentBitmapWidth = bitmapWidth * sy;

		if (viewBounds == null)
			return;

		RectF transformedImageBounds = new RectF(tx, ty, tx + currentBitmapWidth,
				ty + currentBitmapHeight);

		// Example, horizontally: view 0..1000 and image left edge at 200, right at 2200 give
		// leftClamp -1200 and rightClamp -200, so translateLeft becomes -200 and the left edge
		// lands at 0. With edges at -1500 and 500, leftClamp is 500, moving the right edge to
		// 1000.
		float topClamp = Math.min(viewBounds.bottom - transformedImageBounds.bottom,
				viewBounds.top - transformedImageBounds.top);
		float bottomClamp = Math.max(viewBounds.bottom - transformedImageBounds.bottom,
				viewBounds.top - transformedImageBounds.top);

		float leftClamp = Math.min(viewBounds.left - transformedImageBounds.left, viewBounds.right
				- transformedImageBounds.right);
		float rightClamp = Math.max(viewBounds.left - transformedImageBounds.left, viewBounds.right
				- transformedImageBounds.right);

		float translateLeft = 0;
		float translateDown = 0;

		if (topClamp > 0)
			translateDown = topClamp;

		if (bottomClamp < 0)
			translateDown += bottomClamp;

		if (leftClamp > 0)
			translateLeft = leftClamp;

		if (rightClamp < 0)
			translateLeft += rightClamp;

		// An image narrower than the view overrides the clamp and is centered: the shift puts its
		// left edge at (view width − image width) / 2.
		if (currentBitmapWidth < viewBounds.width())
			translateLeft = -tx + (viewBounds.width() - currentBitmapWidth) / 2;

		if (currentBitmapHeight < viewBounds.height())
			translateDown = -ty + (viewBounds.height() - currentBitmapHeight)
					/ 2;

		notifyMatrixChanged(scale);
		currentMatrix.postTranslate(translateLeft, translateDown);

	}

	private void notifyMatrixChanged(float scale) {
		if (matrixListener != null)
			matrixListener.onMatrixChanged(scale);
	}

	private void notifyLongPress() {
		if (longPressListener != null)
			longPressListener.onLongPress();
	}

	private class ZoomTouchListener implements View.OnTouchListener {

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			// A second finger cancels a pending long press.
			if (event.getPointerCount() > 1) {
				longPressTimer.cancel();
			}
			// ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for
			// any finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(currentMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
				longPressTimer.cancel();
				longPressTimer = new Timer();
				// Fires 500 ms after the press unless a later event cancels the timer.
				longPressTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The timer's thread hands the long press to the main thread.
						post(new Runnable() {
							@Override
							public void run() {
								notifyLongPress();
							}
						});
					}

				}, 500);

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				longPressTimer.cancel();
				oldDistance = getPointerSpacing(event);
				// Spacing of 10 px or less is ignored: a tiny denominator would make the pinch
				// factor jump, so the gesture stays a drag.
				if (oldDistance > 10f) {
					savedMatrix.set(currentMatrix);
					computeMidPoint(midPoint, event);
					touchMode = 2;
				}

				break;
			// Has no break, so a release also runs the POINTER_UP branch and resets touchMode to
			// idle.
			case MotionEvent.ACTION_UP:
                longPressTimer.cancel();
                // Casting to int truncates, so the 8 px tolerance below counts whole pixels.
                int xDiff = (int) Math.abs(event.getX() - startPoint.x);
                int yDiff = (int) Math.abs(event.getY() - startPoint.y);

                // A release close to the press point counts as a click
                if (xDiff < 8 && yDiff < 8 && event.getPointerCount() == 1)
                    performClick();
            case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
			    longPressTimer.cancel();
			    break;
						
			case MotionEvent.ACTION_MOVE:
			    longPressTimer.cancel();
                if (touchMode == 1) {
					// Restarting from the saved matrix makes the offset the total movement since
					// the press.
					currentMatrix.set(savedMatrix);

					currentMatrix
							.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y);						
					clampToBounds(currentScale);

                } else if (touchMode == 2) {
                    float newDist = getPointerSpacing(event);
                    if (newDist > 10f) {
                        currentMatrix.set(savedMatrix);
                        // Example: oldDistance 200 and newDist 300 give 1.5; with a saved scale of
                        // 3.0 that would be 4.5, above 3.5, so tScale becomes 3.5 / 3.0 ≈ 1.167.
                        float tScale = (newDist / oldDistance);

                        float[] values = new float[9];
                        currentMatrix.getValues(values);
                        float matrixScale = values[Matrix.MSCALE_X];

                        if (tScale * matrixScale > maxScale)
                            tScale = maxScale / matrixScale;
                        else if (tScale * matrixScale < minScale)
                            tScale = minScale / matrixScale;

                        currentMatrix.postScale(tScale, tScale,
                                midPoint.x, midPoint.y);

                        currentScale = tScale;
                        clampToBounds(currentScale);
                    }
				}
				break;
			}
			// Applied after every event, including press and release, when the matrix has not
			// changed.
			setImageMatrix(currentMatrix);
			// Returning true consumes every event, so the view receives the whole gesture,
			// including the moves and the release.
			return true;
		}
	}
}
