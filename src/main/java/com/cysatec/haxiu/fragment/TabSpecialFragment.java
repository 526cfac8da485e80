/*
 * Shows a paged album list in an XListView, driven by BaseSwitcherPagerFragment. The base class
 * takes the views from getViewSwitcher and getContentPager and the data source from getQuery,
 * which creates one AlbumQuery lazily. It then calls onUpdateContent and onDataTimeOut, while the
 * list's pull-to-refresh and load-more are forwarded to refreshData and moreData. The list,
 * adapter and animations are built in onCreate, before any view exists. The root layout is
 * inflated once and cached, and the adapter's on-screen flag follows the view lifecycle. Gesture
 * callbacks show the top bar with a slide when the finger moves down and hide it at once when it
 * moves up.
 */
package com.cysatec.haxiu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.UserFeedbackActivity;
import com.cysatec.haxiu.WebContentPageFragmentActivity;
import com.cysatec.haxiu.adapter.FragmentSpecialListAdapter;
import com.cysatec.haxiu.component.XListView;
import com.cysatec.haxiu.webservice.AlbumQuery;
import com.cysatec.haxiu.webservice.BaseMultpage;

import java.util.HashMap;

public class TabSpecialFragment extends BaseSwitcherPagerFragment implements XListView.IXListViewListener,
		GestureDetector.OnGestureListener
{

	private View m_root_group = null;
	private Handler m_main_thread_handler;
	private FragmentSpecialListAdapter m_special_adapter;
	private XListView m_special_listview;
	private AlbumQuery m_album_news_query;
	private final String TAG = "TabSpecialFragment";
	private int defHeight = 50;
	private boolean m_bfirstLoad = true;
	private TranslateAnimation mShowAnimation;
	private TranslateAnimation mHideAnimation;
	private boolean isShow = false;
	private View topbar;

	private GestureDetector mGestureDetector;
	private GestureDetector tapGestureDetector;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Replaces the default of 50 and is later passed to autoRefresh as the header height.
		defHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
		super.init(0);
		m_main_thread_handler = new Handler(getActivity().getMainLooper());

		// Both helpers use getActivity(), which is already available in onCreate.
		initView();
		initAnimation();

	}

	private void initAnimation()
	{
		// Uses the same one-ninth-of-width rule as the top bar height in onCreateView, so the
		// slide covers exactly the bar's height; for example, 720 px wide gives 80 px.
		float height = getActivity().getResources().getDisplayMetrics().widthPixels / 9.0F;
		// Moves from one bar height above its place down to its place.
		mShowAnimation = new TranslateAnimation(0f, 0f, -height, 0f);
		mHideAnimation = new TranslateAnimation(0f, 0f, 0f, -height);

		mShowAnimation.setDuration(600);

		mShowAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The gesture callbacks set VISIBLE before starting this animation, so this only
				// takes effect if the bar was hidden while the slide ran.
				if (topbar.getVisibility() == View.GONE)
				{
					topbar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationStart(Animation animation)
			{
			}
		});

		mHideAnimation.setDuration(600);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				topbar.setVisibility(View.GONE);
			}
		});

		isShow = true;
	}

	private void initView()
	{
		// This fragment receives the gesture callbacks; the detector is fed only through
		// m_touchListener.
		mGestureDetector = new GestureDetector(this);
		m_special_listview = new XListView(getActivity());
		// Load-more starts on; TYPE_NODATA turns it off and the next TYPE_CONTENTOK turns it back
		// on.
		m_special_listview.setPullLoadEnable(true);
		m_special_listview.setOnItemClickListener(listener);
		m_special_listview.setXListViewListener(this);
		m_special_listview.setDivider(null);
		m_special_listview.setFadingEdgeLength(0);
		m_special_listview.setCacheColorHint(Color.TRANSPARENT);
		m_special_listview.setHeaderProgressDrawable(R.drawable.xlist_white_loading_an);
		m_special_adapter = new FragmentSpecialListAdapter(getActivity());
		m_special_listview.setAdapter(m_special_adapter);

	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// ListView header and footer rows report id -1, so only adapter rows open a page.
			if (id >= 0)
			{
				@SuppressWarnings("unchecked")
				HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
				// This writes into the adapter's own map, so the infoIsAd tag stays on that list
				// item after the click.
				data.put("infoIsAd", 0);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", data);

				Intent intent = new Intent(getActivity(), WebContentPageFragmentActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// On a repeated onCreateView the cached view is reused, so the on-screen flag cleared in
		// onDestroyView is restored here.
		if (m_special_adapter != null)
		{
			m_special_adapter.setOnScreen(true);
		}
		if (m_root_group == null)
		{
			m_root_group = inflater.inflate(R.layout.layout_tab_fragment_special, container, false);

			topbar = m_root_group.findViewById(R.id.special_layout_top);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) topbar.getLayoutParams();
			// The height is one ninth of the screen width, to match the height used by the show
			// and hide animations.
			lp1.height = getActivity().getResources().getDisplayMetrics().widthPixels / 9;
			topbar.setLayoutParams(lp1);

			ImageView iv_feedback = (ImageView) m_root_group.findViewById(R.id.album_openmenu);
			iv_feedback.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					Intent intent = new Intent(getActivity(), UserFeedbackActivity.class);
					getActivity().startActivity(intent);
				}
			});
		}
		return m_root_group;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (m_special_adapter != null)
		{
			m_special_adapter.setOnScreen(false);
		}
		// The list and root views are cached, so clear their old parents before they are attached again
		ViewGroup p = (ViewGroup) m_special_listview.getParent();
		if (p != null)
		{
			p.removeAllViewsInLayout();
		}

		p = (ViewGroup) m_root_group.getParent();
		if (p != null)
		{
			p.removeAllViewsInLayout();
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (m_special_adapter != null)
		{
			m_special_adapter.setOnScreen(true);
		}
	}

	@Override
	public ViewSwitcher getViewSwitcher()
	{
		return (ViewSwitcher) m_root_group.findViewById(R.id.album_viewswitcher);
	}

	@Override
	public View getContentPager()
	{
		return m_special_listview;
	}

	@Override
	public void onRefresh()
	{
		refreshData();
	}

	@Override
	public void onLoadMore()
	{
		moreData();
	}

	@Override
	protected void onUpdateContent(final PagerType code)
	{

		if (code == PagerType.TYPE_CONTENTOK)
		{
			boolean isAdd = false;
			int num = m_album_news_query.getCurrentPageNum();
			// Example: page 1 replaces the adapter data (isAdd false), and page 2 or later appends
			// to it.
			if (num > 1)
			{
				isAdd = true;
			}
			m_special_adapter.setData(m_album_news_query.getNewsResult(), isAdd);
			m_special_adapter.notifyDataSetChanged();
			// reset ends any running header or footer loading state before the update time is
			// refreshed.
			m_special_listview.reset();
			m_special_listview.setPullLoadEnable(true);
			m_special_listview.setLastUpdateTime(m_album_news_query.getLastUpdateTime());
		}
		// This check is separate from the one above, so reaching the last page turns off load-more
		// and shows a toast.
		if (code == PagerType.TYPE_NODATA)
		{
			m_special_listview.setPullLoadEnable(false);
			Toast.makeText(getActivity(), "已是最后一页了", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDataTimeOut(long nMinute)
	{
		// Acts only when the data is more than 3 minutes old; exactly 3 does nothing. The first
		// time, it loads directly. Later times, it shows the pull header at defHeight instead.
		if (nMinute > 3)
		{
			m_special_listview.reset();
			m_special_listview.setLastUpdateTime(m_album_news_query.getLastUpdateTime());

			if (m_bfirstLoad)
			{
				refreshData();
				m_bfirstLoad = false;
			}
			else
			{
				// 设置显示刷新的View
				m_special_listview.autoRefresh(defHeight);
			}
		}

	}

	@Override
	protected BaseMultpage getQuery()
	{
		// Created once and reused, because onUpdateContent reads the page number and update time
		// from this same instance.
		if (m_album_news_query == null)
		{
			m_album_news_query = new AlbumQuery(getActivity());
		}
		return m_album_news_query;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// A downward fling needs more than 100 px of travel and more than 200 px/s of speed. Down
		// shows the bar with a slide, while up hides it at once with no animation.
		if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 200)// 向下滑动
		{
			if (topbar.getVisibility() == View.GONE)
			{
				isShow = true;
				topbar.setVisibility(View.VISIBLE);
				topbar.startAnimation(mShowAnimation);
			}
			Log.i("MyGesture", "Fling down");
		}
		else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 200)// 向上滑动
		{
			if (topbar.getVisibility() == View.VISIBLE)
			{
				isShow = false;
				topbar.setVisibility(View.GONE);
			}
			Log.i("MyGesture", "Fling up");
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{

		// e1 is the gesture's down event, so direction is measured from the start of the gesture.
		// Example: drag down 5 px and then back up 2 px, and the net +3 still counts as down.
		if (e2.getY() - e1.getY() > 0)// 向下滑动
		{
			if (topbar.getVisibility() == View.GONE)
			{
				isShow = true;
				topbar.setVisibility(View.VISIBLE);
				topbar.startAnimation(mShowAnimation);
			}
			Log.i("MyGesture", "Fling down");
		}
		else if (e1.getY() - e2.getY() > 0)// 向上滑动
		{
			if (topbar.getVisibility() == View.VISIBLE)
			{
				isShow = false;
				topbar.setVisibility(View.GONE);
			}
			Log.i("MyGesture", "Fling up");
		}

		return false;

	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{

		return false;
	}

	private float mLastMotionY = 0;
	/**
	 * Forwards every touch to mGestureDetector and returns its result. Because onDown returns
	 * false, the down event is not consumed, so the view's own scrolling still handles it.
	 */
	private View.OnTouchListener m_touchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return mGestureDetector.onTouchEvent(event);
		}
	};
}
