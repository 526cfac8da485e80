/*
 * Starts a 200 ms translate animation on a view and keeps the view at the end offset afterwards.
 * Only the drawing moves; the view's layout position and touch area stay where they were.
 */
package com.cysatec.haxiu.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides the tab indicator.
 */
public class MoveBg {
	private static final int DURATION = 200;

	/**
	 * Slides v from (fromX, fromY) to (toX, toY), offsets from its layout position, and leaves it
	 * drawn at the end position (fill-after).
	 */
	public static void moveFrontBg(View v, int fromX, int toX, int fromY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		anim.setDuration(DURATION);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
