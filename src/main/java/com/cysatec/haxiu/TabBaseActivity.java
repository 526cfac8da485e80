/*
 * Base tab screen that puts a two-page ViewSwitcher in front of the subclass's content: an
 * XErrorPagerView at index 0 and the subclass's view at index 1. The subclass supplies the
 * switcher, background and content view, and calls setProcessResult when a load ends; zero reveals
 * the content, any other code keeps the pager in front. Tapping the pager re-runs onTouchRefresh,
 * as does every resume. A connectivity receiver, registered at creation and unregistered on
 * destroy, keeps the flag read by isLoading.
 */
package com.cysatec.haxiu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.app.AppPreference;
import com.cysatec.haxiu.component.XErrorPagerView;
import com.cysatec.haxiu.util.AppUtil;
import com.cysatec.haxiu.util.TypeDefine;

public abstract class TabBaseActivity extends FragmentActivity
{
	public Context mcontext = null;
	private XErrorPagerView m_base_progress_bar;
	private ViewSwitcher m_base_view_switcher = null;
	private View m_base_view_content = null;
	private boolean m_load_image = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before initViews runs, because the pager is built with this context.
		mcontext = getApplicationContext();
		super.onCreate(savedInstanceState);
		initViews();
	}
	private void initViews()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetChanged, filter);
		m_base_view_switcher = getViewSwitcher();
		m_base_progress_bar = new XErrorPagerView(mcontext, getBackGround());
		m_base_progress_bar.setOnClickListener(clickListener);
		m_base_view_content = initChildView();
		
		// Index order matters: showContentView treats child 0 as the pager and child 1 as the
		// content.
		m_base_view_switcher.addView(m_base_progress_bar, 0);
		m_base_view_switcher.addView(m_base_view_content, 1);
		m_base_progress_bar.setShowWhichView(0);
		showContentView(false);
	}
	protected abstract int getBackGround();
	protected abstract ViewSwitcher getViewSwitcher();
	protected abstract void onScreen();
	protected abstract void onTouchRefresh();
	protected abstract View initChildView();
	@Override
	protected void onResume()
	{
		// Runs on every resume, including the first one right after onCreate.
		onTouchRefresh();
		super.onResume();
	}
	private void showContentView(boolean bShow)
	{
		if (!bShow)
		{
			m_base_view_switcher.setDisplayedChild(0);
			m_base_view_switcher.getDisplayedChild();
		}
		else
		{
			m_base_view_switcher.setDisplayedChild(1);
			m_base_view_switcher.getDisplayedChild();
		}
	}
	public void setProcessResult(int resultCode)
	{
		// Zero shows the content; a positive code puts the pager on view 1 and a negative code on
		// view 2, both keeping the pager displayed.
		if (resultCode == 0)
		{
			showContentView(true);
		}
		else if (resultCode > 0)
		{
			m_base_progress_bar.setShowWhichView(1);
			showContentView(false);
		}
		else
		{
			m_base_progress_bar.setShowWhichView(2);
			showContentView(false);
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in initViews.
		unregisterReceiver(mNetChanged);
	}
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Taps do nothing while the pager shows view 0; otherwise a refresh starts and the
			// pager goes back to view 0.
			if(m_base_progress_bar.getCurrentViewId()!=0)
			{
				onTouchRefresh();
				m_base_progress_bar.setShowWhichView(0);
				showContentView(false);
			}
		}
	};
	private BroadcastReceiver mNetChanged = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The flag turns false only when the no-picture preference is on and the active
			// network is GPRS; every other case sets it true.
			if(AppPreference.getEnableNoPictrue(mcontext))
			{
				TypeDefine.ActiveNet activeNet = AppUtil.getActiveNet(context);
				if (activeNet == TypeDefine.ActiveNet.GPRS && AppPreference.getEnableNoPictrue(mcontext))
				{
					m_load_image = false;
				}
				else
				{
					m_load_image = true;
				}
			}
			else
			{
				m_load_image = true;
			}
		}
	};
	public boolean isLoading(){
		return m_load_image;
	}

}
