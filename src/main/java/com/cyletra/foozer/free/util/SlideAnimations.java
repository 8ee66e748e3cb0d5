/*
 * Starts a vertical translate animation on a view, with accelerate-decelerate easing and the given
 * duration in milliseconds, and returns the started animation.
 */
package com.cyletra.foozer.free.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {
	public static TranslateAnimation slideDown(View v, int duration) {
		// The view slides down by its current height. A view that is not laid out yet has height 0
		// and does not move.
		TranslateAnimation ret = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				v.getHeight());
		ret.setInterpolator(new AccelerateDecelerateInterpolator());
		ret.setDuration(duration);
		v.startAnimation(ret);
		return ret;
	}

	public static TranslateAnimation slideUp(View v, int duration, float from) {

		// from is the starting Y offset in pixels; the view ends at its laid-out position.
		TranslateAnimation ret = new TranslateAnimation(0.0f, 0.0f, from, 0.0f);
		ret.setInterpolator(new AccelerateDecelerateInterpolator());
		ret.setDuration(duration);
		v.startAnimation(ret);
		return ret;
	}
}
