/*
 * Builds the "more" tab screen once and reuses it. On the first onCreateView it inflates the root,
 * sizes the top bar to one ninth of the screen width, and fills a list with exchange ad rows
 * through ExchangeViewManager. A menu header is added above those rows. The menu rows and the
 * settings icon share one click listener that switches on the view id. Most ids start another
 * activity, logging an analytics event for most of them, and the share row calls showShareView.
 * showShareView sets the static WX handler fields and the share text and image, then opens the
 * share panel.
 */
package com.cysatec.haxiu.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cysatec.haxiu.AboutUsActivity;
import com.cysatec.haxiu.R;
import com.cysatec.haxiu.TabFavoritenActivity;
import com.cysatec.haxiu.UserFeedbackActivity;
import com.cysatec.haxiu.UserSettingActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.newxp.common.ExchangeConstants;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;
import com.umeng.newxp.view.ExchangeViewManager;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;

public class TabMoreFragment extends Fragment
{

	private View m_root_group = null;
	private View m_content_view = null;
	private int defHeight = 50;

	private UMSocialService umSocialService;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root view is kept across view recreation, so all setup below runs once per fragment
		// instance and later calls return the same tree with its listeners already attached.
		if (m_root_group == null)
		{
			m_root_group = inflater.inflate(R.layout.layout_tab_fragment_more, container, false);

			View layout_top = m_root_group.findViewById(R.id.layout_top);

			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) layout_top.getLayoutParams();
			// Example: on a 1080 px wide screen the bar becomes 1080 / 9 = 120 px high.
			lp1.height = getActivity().getResources().getDisplayMetrics().widthPixels / 9;
			layout_top.setLayoutParams(lp1);
			ImageView iv_seting = (ImageView) m_root_group.findViewById(R.id.trend_setting);
			// click is a field initializer, so it already exists when onCreateView runs and
			// assigns it here.
			iv_seting.setOnClickListener(click);

			// This is a static flag, so it holds for the whole process and not only for this view;
			// it is set before the exchange manager is created and the rows are added.
			ExchangeConstants.CONTAINER_AUTOEXPANDED = false;
			LayoutInflater minflater = LayoutInflater.from(getActivity());

			ViewGroup fatherLayout = (ViewGroup) m_root_group.findViewById(R.id.ad);
			ListView listView = (ListView) m_root_group.findViewById(R.id.list);
			listView.setFadingEdgeLength(0);
			ExchangeViewManager exchangeViewManager = new ExchangeViewManager(this.getActivity(), new ExchangeDataService());
			// Relabels each ad row's action button according to its fit type; a fit type not
			// matched by the switch leaves the button text as it was.
			XpListenersCenter.AdapterListener listener = new XpListenersCenter.AdapterListener()
			{
				@Override
				public void onFitType(View itemview, XpListenersCenter.FitType fitType)
				{
					Button button = (Button) itemview.findViewById(R.id.umeng_xp_ad_action_btn);
					switch (fitType)
					{
						case OPEN:
							button.setText("打开");
							break;
						case DOWNLOAD:
							button.setText("下载");
							break;
						case BROWSE:
							button.setText("浏览");
							break;
						case PHONE:
							button.setText("拨打");
							break;
						case NEW:
							button.setText("New");
							break;
					}
				}
			};

			exchangeViewManager.addView(fatherLayout, listView, listener);

			// Inflated without a parent because it is handed to the list as a header, which makes
			// the menu scroll together with the ad rows.
			ViewGroup m_view_group = (ViewGroup) minflater.inflate(R.layout.layout_more_menu, null);

			View view = m_view_group.findViewById(R.id.more_layout_feedback);
			view.setOnClickListener(click);

			view = m_view_group.findViewById(R.id.more_layout_bookmark);
			view.setOnClickListener(click);

			view = m_view_group.findViewById(R.id.more_layout_share);
			view.setOnClickListener(click);

			view = m_view_group.findViewById(R.id.more_layout_contact_us);
			view.setOnClickListener(click);

			listView.addHeaderView(m_view_group);
		}

		return m_root_group;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		initView();
	}

	private void initView()
	{

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The root view is cached, so clear its old parent before it is attached again
		ViewGroup p = (ViewGroup) m_root_group.getParent();
		if (p != null)
		{
			p.removeAllViewsInLayout();
		}
	}

	private View.OnClickListener click = new View.OnClickListener()
	{
		// The one Intent field is reused by every case; each case overwrites it before starting
		// the activity.
		Intent intent = null;

		@Override
		public void onClick(View v)
		{

			// An id not matched by any case is ignored.
			switch (v.getId())
			{

			case R.id.more_layout_bookmark:
				MobclickAgent.onEvent(getActivity(), "event_bookmark");
				intent = new Intent(getActivity(), TabFavoritenActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.more_layout_feedback:
				MobclickAgent.onEvent(getActivity(), "event_feedback");
				intent = new Intent(getActivity(), UserFeedbackActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.more_layout_share:
				showShareView();
				break;
			case R.id.more_layout_contact_us:
				MobclickAgent.onEvent(getActivity(), "event_detail_fav");
				intent = new Intent(getActivity(), AboutUsActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.trend_setting:
				intent = new Intent(getActivity(), UserSettingActivity.class);
				getActivity().startActivity(intent);
				break;
			}
		}
	};

	private void showShareView()
	{

		// A fresh service is fetched by its descriptor key on each share, so the setup below is
		// repeated on every tap.
		UMSocialService umSocialService = UMServiceFactory.getUMSocialService("TabMoreActivity", RequestType.SOCIAL);
		// configure weixin Appid and platform
		String appID = "YOUR_WX_APP_ID";
		String downUrl = "http://www.app-download.example/app/wap.html";
		String title = "哈秀画报教你扮靓，女生必备";
		// configure target url that the message push to
		UMWXHandler.WX_APPID = appID;
		UMWXHandler.CONTENT_URL = downUrl;
		UMWXHandler.WX_CONTENT_TITLE = title;
		// weixin circle
		UMWXHandler.WXCIRCLE_CONTENT_TITLE = UMWXHandler.WX_CONTENT_TITLE;

		umSocialService.getConfig().supportWXPlatform(getActivity());
		// This second registration passes a handler with setToCircle(true), which adds the circle
		// target alongside the plain one.
		umSocialService.getConfig().supportWXPlatform(getActivity(), UMServiceFactory.getUMWXHandler(getActivity()).setToCircle(true));// support weixin circle
		MobclickAgent.onEvent(getActivity(), "event_weixin_share");
		umSocialService.setShareContent("集高端时尚、明星、情感、美妆为一体，提供时装、八卦、星座情感、美妆搭配、美食等");
		// setShareMedia
		UMImage shareImage = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_share));
		umSocialService.setShareMedia(shareImage);

		// Called last so the panel opens with the content and image already set.
		umSocialService.openShare(getActivity(), false);
	}

}
