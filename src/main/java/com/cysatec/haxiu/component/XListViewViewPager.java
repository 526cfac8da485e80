/*
 * Builds a banner from one layout: a MyViewPager whose height follows the screen width, a
 * PagerIndicator dot strip and a title TextView. Callers set an adapter and then call update,
 * which sizes the dots and jumps to a page. Both update and the page-change listener cast the
 * adapter to FragmentTrendPagerAdapter, read that page's info map and show its "topTitle" entry.
 * The listener also moves the current dot while the indicator is enabled, and records the page for
 * getCurPage. An optional GestureDetector sees touches on the pager without consuming them.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.adapter.FragmentTrendPagerAdapter;

import java.util.HashMap;

public class XListViewViewPager extends LinearLayout
{
	private LayoutInflater inflater;
	private GestureDetector mGestureDetector;
	private MyViewPager m_view_pager;
	private TextView m_tv_title;
	private ViewGroup m_view_group;
	private PagerIndicator m_dot_indicator;
	private int m_dot_id;
	private Context mcontext;	
	/**
	 * Created with the instance so that initView can register it as the pager's listener.
	 */
	private GuidePageChangeListener m_guide_pagechange_listener=new GuidePageChangeListener();
	/**
	 * Written only by onPageSelected, so it stays 0 until the first selection event.
	 */
	private int currPage = 0;
	private int defDotHeight = 0;
	private int defDotWidth = 0;
	private ProgressBar m_progress_bar;

	/**
	 * Read on each page selection; turning it off leaves the dots on the last page they showed.
	 */
	private boolean m_bEnableIndicator=true;

	private Handler mainHandler=null;
	public XListViewViewPager(Context context) {
		super(context);
		mcontext=context;
		
		initView();
	}
	
	
	public XListViewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext=context;
		
		initView();
		
	}

	private void initView()
	{	
		// attachToRoot is true, so the layout's views become children of this view and the
		// findViewById calls below can reach them.
		LayoutInflater.from(mcontext).inflate(R.layout.layout_xlistview_pager, this, true);
		m_view_pager=(MyViewPager)findViewById(R.id.xlistview_guidePages);
		
		// full screen width, height derived from a fixed aspect ratio
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) m_view_pager.getLayoutParams();
		lp.width=mcontext.getResources().getDisplayMetrics().widthPixels;
		// For example, a 1080-pixel-wide screen gives 1080 / 1.66 ≈ 650.6, which the int cast
		// truncates to 650.
		float height=lp.width/1.66f;
		lp.height=(int)height;
		
		m_view_pager.setLayoutParams(lp);
		m_view_pager.setmPager(m_view_pager);
		// Every selection, including one caused by setCurrentItem in update, goes through
		// GuidePageChangeListener.
		m_view_pager.setOnPageChangeListener(m_guide_pagechange_listener);
		
		m_dot_indicator=(PagerIndicator)findViewById(R.id.xlistview_DotIndicator);
		m_tv_title=(TextView)findViewById(R.id.tv_title);
	}


	public void setEnableIndicator(boolean enable)
	{
		m_bEnableIndicator=enable;
	}
	public void setIndicatorDrawable(int rid)
	{
		m_dot_indicator.setBackground(rid);
	}
	
	

	/**
	 * Setting an adapter does not resize the dots, so call update afterwards.
	 */
	public void setAdapter(PagerAdapter adapter)
	{
		m_view_pager.setAdapter(adapter);
	}
	public int getCurPage() {
		return currPage;
	}
	public void setGestureDetector(GestureDetector gesturedetector)
	{
		mGestureDetector=gesturedetector;
		// The listener returns false, so the detector only observes events and the pager still
		// gets them for swiping.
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
	/**
	 * Needs an adapter that is a FragmentTrendPagerAdapter, or the cast fails. The dots are
	 * resized to the adapter count before the page change, so the selection event can mark a dot
	 * that exists. The title is set here as well, for the case where cur is already the current
	 * item and no selection event fires.
	 */
	public void update(int cur)
	{
		FragmentTrendPagerAdapter xadapter=(FragmentTrendPagerAdapter)m_view_pager.getAdapter();
		m_dot_indicator.updatePagerSize(xadapter.getCount());
		m_view_pager.setCurrentItem(cur);
		
		HashMap<String, Object> info=xadapter.getItemObject(cur);
		// A null info map leaves the previous title in place.
		if(info!=null)
			m_tv_title.setText((String)info.get("topTitle"));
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
		 * Runs on each page change, from a swipe or from setCurrentItem, and ends by recording the
		 * page that getCurPage returns.
		 */
		public void onPageSelected(int pageItem)
		{
			if(m_bEnableIndicator)
				m_dot_indicator.setCurrentDot(pageItem);
			
			FragmentTrendPagerAdapter xadapter=(FragmentTrendPagerAdapter)m_view_pager.getAdapter();
			HashMap<String, Object> info=xadapter.getItemObject(pageItem);
			if(info!=null)
				m_tv_title.setText((String)info.get("topTitle"));
			currPage=pageItem;
		}
	}


}
