/*
 * A plain TextView subclass with only the XML-inflation constructor, so it is built from layouts
 * rather than in code.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the cover description; its line count and spacing are set by the caller.
 */
public class CusTextView extends TextView {

	public CusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
