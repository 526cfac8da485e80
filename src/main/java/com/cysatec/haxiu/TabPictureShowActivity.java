/*
 * Shows a swipeable picture gallery for one content item, whose id comes from the "info" map in
 * the launching intent. onCreate starts a PictureShowQuery, and its listener fills the pager
 * adapter from either cached or server data. On each page change, two progress bars and the title
 * and description text are refreshed from that same result list. A single tap swaps the detail
 * panel for the thin progress bar. Lifecycle callbacks tell the adapter whether the screen is
 * visible and report pause and resume to MobclickAgent.
 */
package com.cysatec.haxiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.adapter.FragmentPictureShowPagerAdapter;
import com.cysatec.haxiu.component.MyViewPager;
import com.cysatec.haxiu.webservice.BaseWebService;
import com.cysatec.haxiu.webservice.PictureShowQuery;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;

public class TabPictureShowActivity extends TabBaseActivity
{
	/**
	 * Index of the page last selected in the pager, starting at 0.
	 */
	private int CurPage = 0;
	private PictureShowQuery mcache;
	private FragmentPictureShowPagerAdapter picture_adapter;
	private String id;// 传过来就id
	private ImageView picture_back, picture_share;
	private ProgressBar picturere_show, picture_progressgar;
	private LinearLayout rel;
	private GestureDetector tapGestureDetector;
	private MyViewPager m_full_viewpager;
	private TextView picture_textview_detail, small_viewpager_title;
	// 下面是一键分享的参数
	private UMSocialService umSocialService;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.layout_picture_content);
		// Expects the extras to hold a serializable HashMap under "info" with a String
		// "infoContentId". A missing extra or key makes this line throw or leave id null.
		id = (String) ((HashMap<String, Object>) getIntent().getExtras().getSerializable("info")).get("infoContentId");
		super.onCreate(savedInstanceState);
		// The query is created and submitted only while mcache is still null, so it runs at most
		// once per activity instance.
		if (mcache == null)
		{
			mcache = new PictureShowQuery(this, id);
			mcache.setCacheListener(focusListener);
			mcache.submit();
		}
	}

	public View.OnClickListener click = new ImageView.OnClickListener() {
		public void onClick(View v)
		{
			if (v.getId() == R.id.picture_back)
				TabPictureShowActivity.this.finish();
			if (v.getId() == R.id.picture_share)// 一键分享
				TabPictureShowActivity.this.showRelay();
		}
	};

	private void showRelay()
	{
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		if (picture_adapter != null)
			picture_adapter.setOnScreen(false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		if (picture_adapter != null)
			picture_adapter.setOnScreen(true);
	}

	@Override
	protected View initChildView()
	{
		ViewGroup m_view_group = (ViewGroup) LayoutInflater.from(mcontext).inflate(R.layout.layout_picture_show, null);
		rel = (LinearLayout) m_view_group.findViewById(R.id.relativelayout_hide_detail);
		picture_progressgar = (ProgressBar) m_view_group.findViewById(R.id.picturere_progressgar_center);
		picturere_show = (ProgressBar) m_view_group.findViewById(R.id.picturere_show);
		picture_progressgar.setMax(100);
		picturere_show.setMax(100);
		picture_back = (ImageView) m_view_group.findViewById(R.id.picture_back);
		picture_back.setOnClickListener(click);
		picture_share = (ImageView) m_view_group.findViewById(R.id.picture_share);
		picture_share.setOnClickListener(click);
		picture_textview_detail = (TextView) m_view_group.findViewById(R.id.picture1_textview_detail);
		small_viewpager_title = (TextView) m_view_group.findViewById(R.id.small_viewpager_title);
		m_full_viewpager = (MyViewPager) m_view_group.findViewById(R.id.picture_viewpager);
		// Hands the pager a reference to itself through MyViewPager's own setter.
		m_full_viewpager.setmPager(m_full_viewpager);
		m_full_viewpager.setOnPageChangeListener(new GuidePageChangeListener());
		// The adapter starts with no data. focusListener fills it once results arrive.
		picture_adapter = new FragmentPictureShowPagerAdapter(getSupportFragmentManager(), this);
		m_full_viewpager.setAdapter(picture_adapter);
		tapGestureDetector = new GestureDetector(this, new TapGestureListener());
		// Feed touches to the tap detector without consuming them, so paging still works
		m_full_viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				tapGestureDetector.onTouchEvent(event);
				return false;
			}
		});
		return m_view_group;
	}

	@Override
	protected ViewSwitcher getViewSwitcher()
	{
		// Looks the switcher up in the content view from onCreate, so it only works after
		// setContentView has run.
		return (ViewSwitcher) findViewById(R.id.picture_viewswitcher);
	}

	@Override
	protected void onTouchRefresh()
	{
		// A touch refresh before the query exists does nothing.
		if (this.mcache != null)
		{
			this.mcache.getRefresh();
		}
	}

	private void updateProgressBar(int curpage)
	{
		// Gives the percentage of pages reached so far. With 4 pages, page 1 gives (2*100)/4 = 50,
		// and the last page gives 100. The adapter must hold at least one page, and curpage must
		// be a valid index into mcache's result list.
		int nprog = ((curpage + 1) * 100) / (picture_adapter.getCount());
		picturere_show.setProgress(nprog);
		picture_progressgar.setProgress(nprog);
		picture_textview_detail.setText("  " + (String) mcache.getFocusResult().get(curpage).get("infoDescription"));
		small_viewpager_title.setText((String) mcache.getFocusResult().get(curpage).get("infoTitle"));
	}

	class TapGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// A tap shows either the detail panel or the thin progress bar, never both: each
			// branch sets one visible and hides the other.
			if (rel.getVisibility() == View.VISIBLE)
			{
				rel.setVisibility(View.GONE);
				picturere_show.setVisibility(View.VISIBLE);
			} else
			{
				rel.setVisibility(View.VISIBLE);
				picturere_show.setVisibility(View.INVISIBLE);
			}
			return true;
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{
		public void onPageScrollStateChanged(int state)
		{
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		public void onPageSelected(int position)
		{
			updateProgressBar(position);
			CurPage = position;
		}
	}

	private BaseWebService.ICacheUpdateListener focusListener = new BaseWebService.ICacheUpdateListener() {
		@Override
		public void notifyServerDataHasArrived(int result)
		{
			// Only code 200 is treated as success. An empty successful result calls
			// setProcessResult(1) instead of loading the pager.
			if (result == 200) {
				ArrayList<HashMap<String, Object>> list = mcache.getFocusResult();
				if (mcache.getFocusResult().size() > 0) {
					picture_adapter.setData(list);
					picture_adapter.notifyDataSetChanged();
					updateProgressBar(0);
					setProcessResult(0);
				} else {
					setProcessResult(1);
				}
			} else {
				// On failure the error state is set only if the pager has no pages, so pages
				// already shown from the cache stay visible.
				if (picture_adapter.getCount() <= 0) {
					setProcessResult(-1);
				}
			}
		}

		@Override
		public void notifyDataHasExpired(long nTimeoutMinutes)
		{
			// A timeout of zero or less does not trigger a refresh.
			if (nTimeoutMinutes > 0 && mcache != null) {
				mcache.getRefresh();
			}
		}

		@Override
		public void notifyCacheDataHasArrived(int result)
		{
			// Cached data fills the pager only when it is non-empty. Failed or empty cache reads
			// are ignored, and the server callback decides the final state.
			if (result == 200) {
				ArrayList<HashMap<String, Object>> list = mcache.getFocusResult();
				if (mcache.getFocusResult().size() > 0) {
					picture_adapter.setData(list);
					picture_adapter.notifyDataSetChanged();

					// Resets the progress bars and text to the first page, since the pager shows
					// page 0 after new data.
					updateProgressBar(0);
					setProcessResult(0);
				}
			}
		}
	};

	@Override
	protected void onScreen()
	{
		if (picture_adapter != null)
			picture_adapter.setOnScreen(true);
	}

	@Override
	protected int getBackGround()
	{
		return 1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;

		// Back closes the activity directly and consumes the key. All other keys go to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
			ret = true;
		} else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
