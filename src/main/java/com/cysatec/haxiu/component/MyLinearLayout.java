/*
 * LinearLayout that forwards every onSizeChanged to one listener after the normal handling, so a
 * caller can react, for example, to the height shrinking.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its size changes, e.g. when the soft keyboard resizes the window.
 */
public class MyLinearLayout extends LinearLayout {

	/**
	 * 尺寸变化回调
	 */
	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener m_listener;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		m_listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// onSizeChanged also fires on the first layout, when oldw and oldh are 0.
		m_listener.OnResize(w, h, oldw, oldh);
	}
}
