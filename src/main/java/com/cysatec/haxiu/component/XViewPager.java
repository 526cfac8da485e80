/*
 * Wraps a MyViewPager and a PagerIndicator dot strip, both inflated from one layout. Callers set
 * an adapter and then call update, which sizes the dots to the adapter's count and jumps to a
 * page. A page-change listener moves the current dot while the indicator is enabled, and records
 * the page for getCurPage. An optional GestureDetector observes touches on the pager without
 * consuming them.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.util.AppUtil;

public class XViewPager extends LinearLayout
{
	private LayoutInflater inflater;
	private GestureDetector mGestureDetector;
	private MyViewPager m_view_pager;
	private ViewGroup m_view_group;
	private PagerIndicator m_dot_indicator;
	private int m_dot_id;
	private Context mcontext;	
	private GuidePageChangeListener m_guide_pagechange_listener=new GuidePageChangeListener();
	private int currPage = 0;
	private int defDotHeight = 0;
	private int defDotWidth = 0;

	private boolean m_bEnableIndicator=true;

	private Handler mainHandler=null;
	public XViewPager(Context context) {
		super(context);
		mcontext=context;
		initView();
	}
	
	
	public XViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext=context;
		initView();
		
	}

	/**
	 * The params are set before initView, so they are already in place when the children are
	 * inflated.
	 */
	public XViewPager(Context context, LayoutParams lp) {
		super(context);
		mcontext=context;
		setLayoutParams(lp);
		initView();
	}

	public int getCurPage() {
		return currPage;
	}

	private void initView()
	{
		defDotHeight = AppUtil.dip2px(mcontext, 10);
		defDotWidth = AppUtil.dip2px(mcontext, 10);
		
		// attachToRoot is true, so the layout's views become children of this view and
		// findViewById can reach them.
		LayoutInflater.from(mcontext).inflate(R.layout.layout_view_page, this, true);
		m_view_pager=(MyViewPager)findViewById(R.id.guidePages);
		m_view_pager.setmPager(m_view_pager);
		// Every page change, from a swipe or from setCurrentItem in update, goes through this
		// listener.
		m_view_pager.setOnPageChangeListener(m_guide_pagechange_listener);
		
		m_dot_indicator=(PagerIndicator)findViewById(R.id.DotIndicator);
	}
	


	public void setEnableIndicator(boolean enable)
	{
		m_bEnableIndicator=enable;
	}
	public void setIndicatorDrawable(int rid)
	{
		m_dot_indicator.setBackground(rid);
	}
	
	

	public void setAdapter(PagerAdapter adapter)
	{
		m_view_pager.setAdapter(adapter);
	}
	/**
	 * Needs an adapter that is already set. The dots are resized before the page change, so the
	 * selection event can mark a dot that exists.
	 */
	public void update(int cur)
	{
		m_dot_indicator.updatePagerSize(m_view_pager.getAdapter().getCount());
		m_view_pager.setCurrentItem(cur);
	}
	/**
	 * The touch listener returns false, so the detector only watches the pager's touches and
	 * swiping still works.
	 */
	public void setGestureDetector(GestureDetector gesturedetector)
	{
		mGestureDetector=gesturedetector;
		m_view_pager.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				mGestureDetector.onTouchEvent(event);
				return false;
			}			
		});
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{
		public void onPageScrollStateChanged(int state) 
		{
			
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
			
		}

		/**
		 * The dot is moved only when the indicator is enabled; currPage is updated on every
		 * selection either way.
		 */
		public void onPageSelected(int pageItem)
		{
			if(m_bEnableIndicator)
				m_dot_indicator.setCurrentDot(pageItem);
			currPage=pageItem;
		}
	}


}
