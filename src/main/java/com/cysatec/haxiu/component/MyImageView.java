/*
 * An ImageView subclass that adds no behavior; only the XML-inflation constructor exists, so it is
 * created from layouts.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of XProgressImageView (layout_xprogress_imageview).
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
