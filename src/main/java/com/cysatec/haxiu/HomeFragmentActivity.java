/*
 * Runs the main screen: a FragmentTabHost of five fragment tabs, a line indicator slid beneath the
 * chosen tab, and a right-hand MenuDrawer whose menu is either the trend or the viewpoint list.
 * onCreate attaches the drawer, builds the tabs, selects the start tab from the "tab" extra,
 * starts an update check and then opens AccountManager. Each tab change recolors the bar, sets the
 * drawer's touch mode and menu, and moves the indicator from startX. Tab fragments feed menu data
 * through OnSliderMenuHasArrived and toggle the drawer through OnOpenSlider; a checked menu entry
 * goes back to the fragment tagged "tab2" or "tab4".
 */
package com.cysatec.haxiu;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cysatec.haxiu.app.AccountManager;
import com.cysatec.haxiu.component.TrendListMenu;
import com.cysatec.haxiu.component.ViewPointListMenu;
import com.cysatec.haxiu.component.menudrawer.MenuDrawer;
import com.cysatec.haxiu.component.menudrawer.Position;
import com.cysatec.haxiu.fragment.BaseSwitcherPagerFragment;
import com.cysatec.haxiu.fragment.TabFrontCoverFragment;
import com.cysatec.haxiu.fragment.TabMoreFragment;
import com.cysatec.haxiu.fragment.TabSpecialFragment;
import com.cysatec.haxiu.fragment.TabTrendFragment;
import com.cysatec.haxiu.fragment.TabViewPointFragment;
import com.cysatec.haxiu.util.AppUtil;
import com.cysatec.haxiu.util.MoveBg;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragmentActivity extends FragmentActivity implements BaseSwitcherPagerFragment.ISliderMenuUpdateListener{
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;

	/**
	 * Entry i of fragmentArray, mTabTitleArray and mTabTagArray describe the same tab, so the
	 * three arrays must keep equal length and order; the listeners below hard-code the tags "tab2"
	 * and "tab4" and the indices 0 to 4.
	 */
	private Class fragmentArray[] = { TabFrontCoverFragment.class, TabTrendFragment.class,
			TabSpecialFragment.class, TabViewPointFragment.class,
			TabMoreFragment.class };

	private String mTabTitleArray[] = { "封面", "潮流", "特辑", "视点", "MORE" };
	private String mTabTagArray[] = { "tab1", "tab2", "tab3", "tab4", "tab5" };
	/**
	 * These arrays are filled in initView with the indicator view of each tab and the label
	 * TextView inside it, which setTabViewSelector recolors.
	 */
	private TextView[] mTabViewArray;
	private View[] mViewArray;

	private RelativeLayout bottom_status_bar;
	private ImageView iv_tab_line;
	/**
	 * Width of one tab slot, the screen width divided by five.
	 */
	private int avg_width;
	private int childWidth;
	/**
	 * Left gap that centers the indicator within its slot.
	 */
	private int offset;
	/**
	 * Current x of the indicator, passed as the start of each move and then set to the new target.
	 */
	private int startX = 0;
	
	//返回键退出判断
	private long exitTime = 0;
	/**
	 * Start tab index from the intent, clamped in initView.
	 */
	private int m_showTab = 0;

	public MenuDrawer mMenuDrawer;
	private TextView mContentTextView;
	private static final String STATE_MENUDRAWER = "net.simonvt.menudrawer.samples.WindowSample.menuDrawer";
	private static final String STATE_ACTIVE_VIEW_ID = "net.simonvt.menudrawer.samples.WindowSample.activeViewId";
	
	private ViewPointListMenu m_viewpoint_right_menu;
	private TrendListMenu m_trend_right_menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_fragment_main);
		initSlider();
		initView();
		AccountManager.open(this);
	}
	
	
	/**
	 * Both menus are built once and reused; the drawer starts with the trend menu, and
	 * onTabChanged later swaps between them.
	 */
	private void initSlider() {
		m_trend_right_menu = new TrendListMenu(this, trendlistener);
		m_viewpoint_right_menu = new ViewPointListMenu(this, viewpointlistener);
		mMenuDrawer = MenuDrawer.attach(this, 1, Position.RIGHT);
		mMenuDrawer.setContentView(R.layout.layout_tab_fragment_main);
		mMenuDrawer.setMenuView(m_trend_right_menu);
		mMenuDrawer.setTouchMode(0);
		mMenuDrawer.setHardwareLayerEnabled(false);
	}
	

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		/* 标签指示条 */
		bottom_status_bar = (RelativeLayout) findViewById(R.id.layout_tab_bar);
		// On a 1080-pixel-wide screen each tab slot is 216 pixels.
		avg_width = dm.widthPixels / 5;

		childWidth = AppUtil.dip2px(this, 43.0F);
		// If 43 dp comes to 129 pixels, offset is (216 - 129) / 2 = 43 with integer division, so
		// the indicator sits centered in the first slot.
		offset = (dm.widthPixels / 5 - childWidth) / 2;

		iv_tab_line = new ImageView(this);
		iv_tab_line.setLayoutParams(new RelativeLayout.LayoutParams(childWidth,
				AppUtil.dip2px(this, 2.0F)));

		iv_tab_line.setBackgroundResource(R.drawable.ic_tab_line);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(childWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom_status_bar.addView(iv_tab_line, param);

		// Moves the indicator from 0 to the first slot's offset and records that position,
		// matching the default tab 0.
		MoveBg.moveFrontBg(iv_tab_line, startX, offset, 0, 0);
		startX = offset;

		layoutInflater = LayoutInflater.from(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; tab fragments are placed into realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

		int count = fragmentArray.length;
		mViewArray = new View[count];
		mTabViewArray = new TextView[count];

		for (int i = 0; i < count; i++) {

			mViewArray[i] = getTabItemView(i);
			mTabViewArray[i] = (TextView) mViewArray[i]
					.findViewById(R.id.rb_tab_button);

	        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTagArray[i])
					.setIndicator(mViewArray[i]);
			// Each tab gets its tag and fragment class; no arguments are passed to the fragments.
			mTabHost.addTab(tabSpec, fragmentArray[i], null);	        

		}

		m_showTab = getIntent().getIntExtra("tab", 0);
		// A "tab" extra of 5 or more falls back to tab 0; without the extra the default is also 0.
		m_showTab = m_showTab < mTabTagArray.length ? m_showTab : 0;
		
		// The listener is set before the start tab is selected, so a start tab other than the
		// current one gets the same styling and indicator move as a tap.
		mTabHost.setOnTabChangedListener(changeListener);
 		mTabHost.setCurrentTab(m_showTab);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                    UpdateResponse updateInfo) {
                // Only statuses 0, 2 and 3 give feedback; any other status is ignored.
                switch (updateStatus) {
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(HomeFragmentActivity.this,
                            updateInfo);
                    break;
                case 2: // none wifi
                    Toast.makeText(HomeFragmentActivity.this, "没有wifi连接， 只在wifi下更新",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3: // time out
                    Toast.makeText(HomeFragmentActivity.this, "超时", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
            }
        });
	}

	/**
	 * Switches on the current tab index, not on tabId. Each case moves the indicator to avg_width
	 * * index + offset; for example, tab 3 on the 1080-pixel screen goes to 216 * 3 + 43 = 691.
	 * Tabs 1 and 3 turn on full-screen drawer touch and install their own menu; tabs 0, 2 and 4
	 * set touch mode 0, and tab 4 logs no event.
	 */
	private TabHost.OnTabChangeListener changeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			switch (mTabHost.getCurrentTab()) {
			case 0:
                MobclickAgent.onEvent(HomeFragmentActivity.this,"event_cover_tab");
				changeTabHostBackground(mTabHost.getCurrentTab());
				mMenuDrawer.setTouchMode(0);
				MoveBg.moveFrontBg(iv_tab_line, startX, offset, 0, 0);
				startX = 0 + offset;
				break;
			case 1:
                MobclickAgent.onEvent(HomeFragmentActivity.this,"event_fashion_tab");
				changeTabHostBackground(mTabHost.getCurrentTab());
				mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
				mMenuDrawer.setMenuView(m_trend_right_menu);
				MoveBg.moveFrontBg(iv_tab_line, startX, avg_width
						+ offset, 0, 0);
				startX = avg_width + offset;
				break;
			case 2:
                MobclickAgent.onEvent(HomeFragmentActivity.this,"event_album_tab");
				changeTabHostBackground(mTabHost.getCurrentTab());
				mMenuDrawer.setTouchMode(0);
				MoveBg.moveFrontBg(iv_tab_line, startX,
						(avg_width * 2) + offset, 0, 0);
				startX = avg_width * 2 + offset;
				break;
			case 3:
                MobclickAgent.onEvent(HomeFragmentActivity.this,"event_viewpoint_tab");
				changeTabHostBackground(mTabHost.getCurrentTab());
				mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
				mMenuDrawer.setMenuView(m_viewpoint_right_menu);
				MoveBg.moveFrontBg(iv_tab_line, startX,
						(avg_width * 3) + offset, 0, 0);
				startX = avg_width * 3 + offset;
				break;
			case 4:
				mMenuDrawer.setTouchMode(0);
				changeTabHostBackground(mTabHost.getCurrentTab());
				MoveBg.moveFrontBg(iv_tab_line, startX,
						(avg_width * 4) + offset, 0, 0);
				startX = avg_width * 4 + offset;
				break;
			default:
				if (mMenuDrawer != null) {
					mMenuDrawer.closeMenu();
				}
				break;
			}
		}
	};

	/**
	 * Reacts only when an entry becomes checked; the entry's tag must be an Integer index, which
	 * is marked in the menu and handed to the fragment tagged "tab4".
	 */
	private CompoundButton.OnCheckedChangeListener viewpointlistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mMenuDrawer.closeMenu();
				Integer iselected = (Integer) buttonView.getTag();
				m_viewpoint_right_menu.setCheckedChild(iselected);
				m_viewpoint_right_menu.getMenuItemInfo(iselected);
				
				TabViewPointFragment vpFrag = (TabViewPointFragment) getSupportFragmentManager().findFragmentByTag("tab4");		
				vpFrag.setChannelInfo(iselected);
			}

		}

	};

	/**
	 * Same flow as viewpointlistener, for the trend menu and the fragment tagged "tab2".
	 */
	private CompoundButton.OnCheckedChangeListener trendlistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mMenuDrawer.closeMenu();
				Integer iselected = (Integer) buttonView.getTag();
				m_trend_right_menu.setCheckedChild(iselected);
				m_trend_right_menu.getMenuItemInfo(iselected);
				
				//向下传递
				TabTrendFragment trendFrag = (TabTrendFragment) getSupportFragmentManager().findFragmentByTag("tab2");
				trendFrag.setChannelInfo(iselected);
			}

		}

	};


	/**
	 * Each indicator is a fifth of the screen wide and a sixteenth of its height tall, for example
	 * 216 by 120 pixels on a 1080 by 1920 screen; the cast requires rb_tab_button to sit in a
	 * LinearLayout.
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		TextView tab_button = (TextView) view
				.findViewById(R.id.rb_tab_button);
		float width = getResources().getDisplayMetrics().widthPixels / 5.0F;
		float height = getResources().getDisplayMetrics().heightPixels / 16.0F;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_button
				.getLayoutParams();
		lp.width = (int) width;
		lp.height = (int) height;
		view.setLayoutParams(lp);

		tab_button.setText(mTabTitleArray[index]);
		ColorStateList csl = this.getResources()
				.getColorStateList(R.drawable.tab_selector_textcolor);
		if (csl != null) {
			tab_button.setTextColor(csl);
		}

		return view;
	}

	/***同步更改状态栏和标签栏样式*/
	private void changeTabHostBackground(int currentTab) {
		View layout_line = findViewById(R.id.layout_line);
		Resources resource = getResources();
		ColorStateList csl_white = resource
				.getColorStateList(R.drawable.tab_selector_textcolor);
		ColorStateList csl_black = resource
				.getColorStateList(R.drawable.tab_selector_textcolor_other);
		// Tab 0 shows tab_selector_textcolor labels on white, with layout_line shown and the
		// bottom bar hidden; tabs 1 to 4 all use the other selector on black, with the bottom bar
		// shown and layout_line hidden.
		switch (currentTab) {
		case 0:
			
			setTabViewSelector(csl_white);
			bottom_status_bar.setVisibility(View.GONE);
			layout_line.setVisibility(View.VISIBLE);
			mTabHost.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
			break;
		case 1:
			setTabViewSelector(csl_black);
			bottom_status_bar.setVisibility(View.VISIBLE);
			layout_line.setVisibility(View.GONE);
			mTabHost.setBackgroundColor(Color.parseColor("#FF000000"));
			break;
		case 2:
			setTabViewSelector(csl_black);
			layout_line.setVisibility(View.GONE);
			bottom_status_bar.setVisibility(View.VISIBLE);
			mTabHost.setBackgroundColor(Color.parseColor("#FF000000"));
			break;
		case 3:
			setTabViewSelector(csl_black);
			mTabHost.setBackgroundColor(Color.parseColor("#FF000000"));
			layout_line.setVisibility(View.GONE);
			bottom_status_bar.setVisibility(View.VISIBLE);
			break;
		case 4:		
			setTabViewSelector(csl_black);
			mTabHost.setBackgroundColor(Color.parseColor("#FF000000"));
			layout_line.setVisibility(View.GONE);
			bottom_status_bar.setVisibility(View.VISIBLE);
			break;
		default:			
			break;
		}
	}

	private void setTabViewSelector(ColorStateList csl) {
		for (int i = 0; i < mTabViewArray.length; i++) {
			mTabViewArray[i].setTextColor(csl);
		}
	}

	/**
	 * Menu data is routed by the tab showing now; data arriving while another tab is current is
	 * dropped.
	 */
	@Override
	public void OnSliderMenuHasArrived(ArrayList<HashMap<String, Object>> data) {
		if(mTabHost.getCurrentTabTag().equals("tab2"))
			m_trend_right_menu.setMenuInfo(data);
		if(mTabHost.getCurrentTabTag().equals("tab4"))
			m_viewpoint_right_menu.setMenuInfo(data);
	}
	
	@Override
	public void OnOpenSlider() {
		mMenuDrawer.toggleMenu();
	}
	
	/**
	 * Handles back only on key release: if onKeyUp does not consume it, a first press shows a
	 * toast and stamps exitTime, and a second press within 2000 ms finishes and ends the process.
	 * For example, presses at t and t+1500 exit, while a press at t+2500 shows the toast again and
	 * restarts the window. The release is reported consumed either way; every other event,
	 * including back key-down, takes the default path.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean ret = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {              
            if(!onKeyUp(event.getKeyCode(),event))   
            {       
                if (System.currentTimeMillis() - exitTime > 2000) {  
                    Toast.makeText(getApplicationContext(), "再按一次退出程序",  
                            Toast.LENGTH_SHORT).show();  
                    exitTime = System.currentTimeMillis();    
                } else {  
                    finish();  
                    System.exit(0);    
                }  
            }   
            ret = true ;
        } else {
            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }
    
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


	@Override
	public void onStart() {
		super.onStart();
		JPushInterface.activityStarted(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}
}
