/*
 * Shows the front-cover tab as a paged carousel whose data comes from a FrontCoverQuery. The pager
 * and adapter are built in onCreate, and the root layout is inflated once and reused across view
 * recreation. The current page is kept in m_cur_page through view destruction and saved state, and
 * update(m_cur_page) restores it when content arrives. A single tap opens the tapped cover in
 * WebContentPageFragmentActivity, and the data is refreshed when the base class reports a timeout
 * of at least one minute.
 */
package com.cysatec.haxiu.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.WebContentPageFragmentActivity;
import com.cysatec.haxiu.adapter.FragmentFrontCoverAdapter;
import com.cysatec.haxiu.component.XViewPager;
import com.cysatec.haxiu.webservice.BaseMultpage;
import com.cysatec.haxiu.webservice.FrontCoverQuery;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;

public class TabFrontCoverFragment extends BaseSwitcherPagerFragment {

	private View m_root_group = null;
	private XViewPager m_cover_viewpager;
	private FrontCoverQuery m_front_cover_query = null;
	private FragmentFrontCoverAdapter m_front_cover_adapter = null;
	/**
	 * The page to restore when content is loaded again, updated on view destruction, resume and
	 * save.
	 */
	private int m_cur_page = 0;
	private UMSocialService umSocialService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(0);
		initViews();
	}

	private void initViews() {
		m_cover_viewpager = new XViewPager(getActivity());
		m_cover_viewpager.setEnableIndicator(true);
		m_cover_viewpager
				.setIndicatorDrawable(R.drawable.cover_selector_black_dot);
		// The gesture detector gives the pager single-tap detection, which opens the tapped cover.
		GestureDetector tapGestureDetector = new GestureDetector(getActivity(),
				new TapGestureListener());
		m_cover_viewpager.setGestureDetector(tapGestureDetector);
		// Uses the child fragment manager, so the cover pages are nested inside this fragment.
		m_front_cover_adapter = new FragmentFrontCoverAdapter(
				getChildFragmentManager(), getActivity());
		m_cover_viewpager.setAdapter(m_front_cover_adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (m_front_cover_adapter != null) {
			m_front_cover_adapter.setOnScreen(true);
		}
		// Restores the page saved by onSaveInstanceState under "curpage".
		if (savedInstanceState != null) {
			m_cur_page = savedInstanceState.getInt("curpage");
		}
		if (m_root_group == null) {
			m_root_group = inflater.inflate(R.layout.layout_tab_fragment_cover,
					container, false);
		}

		return m_root_group;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Records the page before the view is detached, so the next load returns to it.
		m_cur_page = m_cover_viewpager.getCurPage();
		if (m_front_cover_adapter != null) {
			m_front_cover_adapter.setOnScreen(false);
		}
		// Detaches the pager and the cached root from their parents so both can be attached again
		// in the next onCreateView.
		ViewGroup in_parent = (ViewGroup) m_cover_viewpager.getParent();
		if (in_parent != null) {
			in_parent.removeAllViewsInLayout();
		}
		in_parent = (ViewGroup) m_root_group.getParent();
		if (in_parent != null) {
			in_parent.removeAllViewsInLayout();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		m_cur_page = m_cover_viewpager.getCurPage();
		if (m_front_cover_adapter != null) {
			m_front_cover_adapter.setOnScreen(true);
		}
	}

	@Override
	public ViewSwitcher getViewSwitcher() {
		return (ViewSwitcher) m_root_group.findViewById(R.id.layout_content);
	}

	@Override
	public View getContentPager() {
		return m_cover_viewpager;
	}

	@Override
	protected BaseMultpage getQuery() {
		// Created lazily and kept, so later calls share one query and its result.
		if (m_front_cover_query == null) {
			m_front_cover_query = new FrontCoverQuery(getActivity());
		}
		return m_front_cover_query;
	}

	@Override
	protected void onUpdateContent(PagerType code) {
		if (PagerType.TYPE_CONTENTOK == code) {
			ArrayList<HashMap<String, Object>> lst = m_front_cover_query
					.getResult();
			// An empty result leaves the adapter's old pages in place.
			if (lst.size() > 0) {
				m_front_cover_adapter.setData(lst);
				m_cover_viewpager.update(m_cur_page);
			}
		}

	}

	@Override
	protected void onDataTimeOut(long nMinute) {
		// A timeout of zero minutes does not refresh.
		if (nMinute > 0) {
			refreshData();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			m_cur_page = m_cover_viewpager.getCurPage();
			outState.putInt("curpage", m_cur_page);
		}
	}

	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The page index is used directly as an index into the query result. This relies on
			// the adapter showing that list in the same order; a result not loaded yet or emptied
			// by a refresh has no item for it.
			int idx = m_cover_viewpager.getCurPage();
			ArrayList<HashMap<String, Object>> result = m_front_cover_query.getResult();
			HashMap<String, Object> item = idx < result.size() ? result.get(idx) : null;
			if (item != null) {
				// Copies the cover's top* fields into the info* keys that the content page reads
				// from its "info" extra.
				HashMap<String, Object> info = new HashMap<String, Object>();
				info.put("infoChannelId", item.get("topChannelId"));
				info.put("infoTitle", item.get("topTitle"));
				info.put("infoContentId", item.get("topContentId"));
				info.put("infoIconUrl", item.get("topIconUrl"));
				info.put("infoUpdateDate", item.get("topUpdateDate"));
				info.put("infoDescription", item.get("topDescription"));
				info.put("infoContentUrl", item.get("topContentUrl"));
				info.put("infoReviewNum", item.get("topReviewNum"));
				info.put("infoGood", item.get("topGood"));
				info.put("infoBad", item.get("topBad"));
				info.put("infoIsAd", item.get("topIsAd"));
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				Intent intent = new Intent(getActivity(),
						WebContentPageFragmentActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			// Returns true even when no item matches, so every confirmed single tap is consumed.
			return true;
		}
	}

	/**
	 * Sets up the social share service with WeChat friend and moments targets, logs the cover
	 * share event, sets the share text and the ic_share image, then opens the share panel.
	 */
	private void showShareView() {
		umSocialService = UMServiceFactory.getUMSocialService(
				"TabFrontCoverActivity", RequestType.SOCIAL);
		// 微信添加
		UMWXHandler.WX_APPID = "YOUR_WX_APP_ID";
		UMWXHandler.CONTENT_URL = "http://www.app-vendor.example/app/wap.html";
		// 微信好友
		UMWXHandler.WX_CONTENT_TITLE = "哈秀画报教你扮靓，女生必备";
		// 微信朋友圈
		UMWXHandler.WXCIRCLE_CONTENT_TITLE = "哈秀画报教你扮靓，女生必备";
		/* 添加微信平台 */
		umSocialService.getConfig().supportWXPlatform(getActivity());
		umSocialService.getConfig().supportWXPlatform(
				getActivity(),
				UMServiceFactory.getUMWXHandler(getActivity()).setToCircle(
						true));
		MobclickAgent.onEvent(getActivity(), "event_cover_share");

		String str="集高端时尚、明星、情感、美妆为一体，提供时装、八卦、星座情感、美妆搭配、美食等";
		umSocialService.setShareContent(str);
		// 设置分享图片
		umSocialService.setShareMedia(new UMImage(getActivity(),
				BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_share)));
		umSocialService.openShare(getActivity(), false);
	}

}
