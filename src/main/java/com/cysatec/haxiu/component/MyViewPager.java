/*
 * Records where each touch starts. On each move that is more horizontal than vertical, it asks the
 * given pager's parent not to intercept the rest of the gesture.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps its parents (a list it sits in as a header, the drawer) from taking a
 * drag that starts sideways, so such a drag always turns the page.
 */
public class MyViewPager extends ViewPager {
	private MyViewPager mPager;
	private float m_down_x;
	private float m_down_y;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param pager 其父视图不得拦截横向拖动的pager，调用方总是传入自身
	 */
	public void setmPager(MyViewPager pager) {
		mPager = pager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_down_x = ev.getX();
			m_down_y = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Compared against the down point, not the previous move; for example, dx 30 and dy 10
			// counts as horizontal. A mostly vertical drag leaves the parents free to scroll.
			if (Math.abs(ev.getX() - m_down_x) > Math.abs(ev.getY() - m_down_y)) {
				// setmPager must have been called before touches arrive. The disallow request
				// lasts until the gesture ends.
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
