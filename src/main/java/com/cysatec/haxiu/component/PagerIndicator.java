/*
 * Row of page dots. setBackground stores the selector id, and updatePagerSize rebuilds one
 * ImageView per page with 4dp margins on each side. setCurrentDot marks one dot selected, and the
 * current index survives rebuilds.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysatec.haxiu.util.AppUtil;

/**
 * One dot per page, in a row. Each dot shows the drawable given to setBackground(int), a selector
 * whose selected state marks the current page.
 */
public class PagerIndicator extends LinearLayout {
	private int m_dot_id;
	private int m_current = 0;

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param drawableId 圆点的selector，用于之后的updatePagerSize
	 */
	public void setBackground(int drawableId) {
		m_dot_id = drawableId;
	}

	/**
	 * Rebuilds the dots, one per page, and keeps the current dot selected.
	 */
	public void updatePagerSize(int count) {
		removeAllViews();
		int margin = AppUtil.dip2px(getContext(), 4);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			// Dots use whatever id is stored when they are built, so setBackground must be called
			// before updatePagerSize.
			dot.setImageResource(m_dot_id);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
		// m_current may be past the new count, and then no dot is selected; for example, current 5
		// with 3 pages selects none.
		setCurrentDot(m_current);
	}

	public void setCurrentDot(int index) {
		m_current = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
