/*
 * Shows a pull-to-refresh list of viewpoint items with a top bar that hides and shows as the user
 * drags the list. The base class pages data through the query returned by getQuery and reports
 * back through onUpdateContent, which fills the adapter, passes channels to the slider menu and
 * resets the list header. Choosing a channel swaps m_curr_channel and reloads from the first page.
 * The root view and list are built once and reused, so onDestroyView detaches them from their
 * parents.
 */
package com.cysatec.haxiu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.adapter.FragmentViewPointListAdapter;
import com.cysatec.haxiu.component.XListView;
import com.cysatec.haxiu.webservice.BaseMultpage;
import com.cysatec.haxiu.webservice.ViewPointQuery;

import java.util.HashMap;

public class TabViewPointFragment extends BaseSwitcherPagerFragment implements
		XListView.IXListViewListener {
	private final String TAG = "TabViewPointFragment";

	private View m_root_group = null;
	private FragmentViewPointListAdapter m_viewpoint_adapter;

	private int defHeight = 50;

	private XListView m_viewpoint_listview;

	/**
	 * Current channel; it starts with a null channelId and is later replaced by an entry from the
	 * query's channel list.
	 */
	private HashMap<String, Object> m_curr_channel = new HashMap<String, Object>();

	private ViewPointQuery m_viewpoint_news_query;

	private Handler m_main_thread_handler;

	private boolean m_bfirstLoad = true;

	private View topbar;
	/**
	 * True while the top bar is meant to be visible; the touch listener flips it so the show
	 * animation starts once per reveal.
	 */
	private boolean isShow = false;
	private float mLastMotionY = 0;
	private TranslateAnimation mShowAnimation;
	private TranslateAnimation mHideAnimation;

	private TextView tv_channel_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.init(1);

		// Used in onDataTimeOut as the header height for the list's automatic refresh.
		defHeight = getResources().getDimensionPixelSize(
				R.dimen.xlistview_headerview_default_height);
		m_main_thread_handler = new Handler(getActivity().getMainLooper());

		m_curr_channel.put("channelId", null);
		m_curr_channel.put("channelTitle", "精选");

		initView();
		initAnimation();
	}

	private void initAnimation() {
		// 初始化动画
		float topbar_height = getActivity().getResources().getDisplayMetrics().widthPixels / 9f;
		mShowAnimation = new TranslateAnimation(0, 0, -topbar_height, 0);
		mHideAnimation = new TranslateAnimation(0, 0, 0, -topbar_height);
		mShowAnimation.setDuration(600);
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				topbar.setVisibility(View.VISIBLE);

			}
		});
		mHideAnimation.setDuration(600);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				topbar.setVisibility(View.GONE);

			}
		});
		isShow = true;
	}

	private void initView() {
		m_viewpoint_listview = new XListView(getActivity());
		m_viewpoint_listview.setPullLoadEnable(true);
		m_viewpoint_listview.setXListViewListener(this);
		m_viewpoint_listview.setDivider(null);
		m_viewpoint_listview.setOnTouchListener(m_touchListener);
		m_viewpoint_listview.setHeaderDividersEnabled(true);

		m_viewpoint_listview.setFadingEdgeLength(0);

		m_viewpoint_listview
				.setHeaderProgressDrawable(R.drawable.xlist_black_loading_an);
		m_viewpoint_listview
				.setFootProgressDrawable(R.drawable.xlist_black_loading_an);
		m_viewpoint_listview
				.setHeaderBackgound(Color.parseColor("#222325"));
		m_viewpoint_listview
				.setFootBackgound(Color.parseColor("#222325"));

		m_viewpoint_adapter = new FragmentViewPointListAdapter(getActivity());
		
		m_viewpoint_listview.setAdapter(m_viewpoint_adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (m_viewpoint_adapter != null) {
			m_viewpoint_adapter.setOnScreen(false);
		}
		// The same list and root view are handed back by later onCreateView calls, so they are
		// removed from their old parents here; Android rejects adding a view that still has a
		// parent.
		ViewGroup parent = (ViewGroup) m_viewpoint_listview.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		parent = (ViewGroup) m_root_group.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (m_viewpoint_adapter != null) {
			m_viewpoint_adapter.setOnScreen(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (m_viewpoint_adapter != null) {
			m_viewpoint_adapter.setOnScreen(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (m_viewpoint_adapter != null) {
			m_viewpoint_adapter.setOnScreen(true);
		}

		// Inflated only on the first call; later calls return the cached root with its listeners
		// intact.
		if (m_root_group == null) {
			m_root_group = inflater.inflate(
					R.layout.layout_tab_fragment_viewpoint, container, false);
			
			topbar = m_root_group.findViewById(R.id.layout_top);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topbar
					.getLayoutParams();
			layoutParams.height = getActivity().getResources()
					.getDisplayMetrics().widthPixels / 9;
			topbar.setLayoutParams(layoutParams);
			
			tv_channel_name = (TextView) m_root_group
					.findViewById(R.id.trend_channel_name);

			ImageView iv_button = (ImageView) m_root_group
					.findViewById(R.id.viewpoint_openmenu);
			iv_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mListener.OnOpenSlider();
				}
			});

		}

		return m_root_group;
	}

	/**
	 * Does nothing until channels have loaded; position indexes the query's channel list, and
	 * paging restarts at page one before the reload.
	 */
	public void setChannelInfo(int position) {

		if (m_viewpoint_news_query.getChannelResult().size() > 0) {
			m_curr_channel = m_viewpoint_news_query.getChannelResult().get(
					position);
			m_viewpoint_news_query.setFirstPage();
			reLoadData();
		}
	}

	@Override
	public ViewSwitcher getViewSwitcher() {
		return (ViewSwitcher) m_root_group
				.findViewById(R.id.viewpoint_viewswitcher);
	}

	@Override
	public View getContentPager() {
		return m_viewpoint_listview;
	}

	// 顶部刷新
	@Override
	public void onRefresh() {
		refreshData();
	}

	// 底部刷新
	@Override
	public void onLoadMore() {
		moreData();
	}

	@Override
	protected void onUpdateContent(PagerType code) {
		if (PagerType.TYPE_CONTENTOK == code) {
			if (m_viewpoint_news_query.getNewsResult().size() > 0) {
				// Page 1 replaces the adapter data and any later page appends to it, so loading
				// more extends the list while a refresh resets it.
				boolean bAppend = m_viewpoint_news_query.getCurrentPageNum() > 1;
				m_viewpoint_adapter.setData(
						m_viewpoint_news_query.getNewsResult(), bAppend);
				m_viewpoint_adapter.notifyDataSetChanged();
			}

			if (m_viewpoint_news_query.getChannelResult().size() > 0) {
				mListener.OnSliderMenuHasArrived(m_viewpoint_news_query
						.getChannelResult());
			}

			// Ends the header or footer loading state and reopens load-more, which a TYPE_NODATA
			// result may have turned off.
			m_viewpoint_listview.reset();
			m_viewpoint_listview.setPullLoadEnable(true);
			m_viewpoint_listview.setLastUpdateTime(m_viewpoint_news_query
					.getLastUpdateTime());

			tv_channel_name
					.setText((String) m_curr_channel.get("channelTitle"));

		}

		if (PagerType.TYPE_NODATA == code) {
			// Stops further load-more attempts once the last page is reached.
			m_viewpoint_listview.setPullLoadEnable(false);
			Toast.makeText(getActivity(), "已是最后一页了", Toast.LENGTH_LONG).show();
		}
	}

	private View.OnTouchListener m_touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "onTouch--->ACTION_DOWN");
				// 每次down时，记录
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "onTouch--->ACTION_MOVE");
				// mLastMotionY is set only on ACTION_DOWN, so step is measured from where the drag
				// began; for example a down at 300 and a move to 298 gives step -2, which hides
				// the bar.
				float step = y - mLastMotionY;
				if (step < -1) {
					// Hiding is immediate with no animation, and it runs on every upward move of
					// more than one pixel.
					topbar.setVisibility(View.GONE);
					if (isShow) {
						isShow = false;
					}
				}
				if (step > 1) {
					if (!isShow) {
						isShow = true;
						// shown before it slides in: a gone view draws no animation
						topbar.setVisibility(View.VISIBLE);
						topbar.startAnimation(mShowAnimation);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.i(TAG, "onTouch--->ACTION_UP");
				mLastMotionY = 0;
				break;
			}

			// Returning false leaves the event to the list, so scrolling and pull-to-refresh still
			// work.
			return false;
		}
	};

	@Override
	protected void onDataTimeOut(long nMinute) {
		// Acts only past three minutes, so a value of 3 does nothing and 4 refreshes.
		if (nMinute > 3) {
			m_viewpoint_listview.setLastUpdateTime(m_viewpoint_news_query
					.getLastUpdateTime());
			// The first timeout loads directly; later ones run the list's own auto-refresh, which
			// shows the header at defHeight.
			if (m_bfirstLoad) {
				// 数据超时3分钟
				refreshData();
				m_bfirstLoad = false;
			} else {
				m_viewpoint_listview.autoRefresh(defHeight);
			}
		}
	}

	@Override
	protected BaseMultpage getQuery() {
		// Created once and reused, so its page number and results persist across channel changes.
		if (m_viewpoint_news_query == null) {
			m_viewpoint_news_query = new ViewPointQuery(getActivity());
		}
		if (m_curr_channel != null) {
			// While channelId is still null, String.valueOf on the null Integer gives the text
			// "null", which is what setChannel receives.
			String cid = String.valueOf((Integer) m_curr_channel
					.get("channelId"));
			m_viewpoint_news_query.setChannel(cid);
		}

		return m_viewpoint_news_query;
	}
}
