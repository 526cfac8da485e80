/*
 * Inflates three state views in a light or dark variant and adds all of them to the frame.
 * setShowWhichView shows one of them and also starts or stops the loading animation in view 0.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cysatec.haxiu.R;

/**
 * Status pager with three views, one shown at a time: 0 waiting for the server (animated), 1 no
 * data, 2 failure. The whole pager takes the click listener, so views 1 and 2 refresh on a tap.
 */
public class XErrorPagerView extends FrameLayout {
	private View[] m_views;
	private AnimationDrawable m_anDrawable;
	private int m_current;

	/**
	 * @param background 0 浅色，其他为黑色
	 */
	public XErrorPagerView(Context context, int background) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		boolean light = background == 0;
		m_views = new View[] {
				inflater.inflate(light ? R.layout.layout_errinfo_waitanswer : R.layout.layout_errinfo_waitanswer_black, this, false),
				inflater.inflate(light ? R.layout.layout_errinfo_nodata : R.layout.layout_errinfo_nodata_black, this, false),
				inflater.inflate(light ? R.layout.layout_errinfo_nonetwork : R.layout.layout_errinfo_nonetwork_black, this, false) };
		for (View v : m_views) {
			addView(v);
		}
		// The waiting view's progress image must hold an animation-list, because its drawable is
		// cast to AnimationDrawable.
		ImageView loading = (ImageView) m_views[0].findViewById(R.id.progressbar_wait_server_answer);
		m_anDrawable = (AnimationDrawable) loading.getDrawable();
		// The pager starts in the waiting state with the animation running.
		setShowWhichView(0);
	}

	/**
	 * @param which 0 等待, 1 无数据, 2 失败
	 */
	public void setShowWhichView(int which) {
		m_current = which;
		for (int i = 0; i < m_views.length; i++) {
			// An index outside 0..2 hides all three views and stops the animation; for example, 3
			// shows nothing.
			m_views[i].setVisibility(i == which ? View.VISIBLE : View.GONE);
		}
		if (which == 0) {
			m_anDrawable.start();
		} else {
			m_anDrawable.stop();
		}
	}

	/**
	 * @return the view shown now, 0 from the start
	 */
	public int getCurrentViewId() {
		return m_current;
	}
}
