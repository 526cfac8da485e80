/*
 * Base fragment that places a subclass's content view and a shared status view (waiting animation,
 * network error, no data) into a two-child ViewSwitcher, and chooses which one shows from the
 * results of a paged query. A caller must run init before onActivityCreated, because initViews and
 * showPager use the status view and animation that init inflates. On each resume, reLoadData takes
 * a fresh query from getQuery, attaches the cache listener and submits it. The listener's
 * callbacks then switch the pager and call onUpdateContent or onDataTimeOut. A connectivity
 * receiver registered in init keeps m_WifiActive current, and onDestroy unregisters it.
 */
package com.cysatec.haxiu.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.app.AppPreference;
import com.cysatec.haxiu.app.bitmapfun.Utils;
import com.cysatec.haxiu.app.bitmapfun.cache.DiskCache;
import com.cysatec.haxiu.util.AppUtil;
import com.cysatec.haxiu.util.TypeDefine;
import com.cysatec.haxiu.webservice.BaseMultpage;
import com.cysatec.haxiu.webservice.BaseWebService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseSwitcherPagerFragment extends Fragment{

	/**
	 * @descrip:滑块更新监听器
	 * @para: 自定义
	 * @return: 自定义
	 */
	public interface ISliderMenuUpdateListener
	{
		/**
		 * @param data
		 * @descrip: 滑块更新
		 * @para: 自定义
		 * @return: 自定义
		 */
		void OnSliderMenuHasArrived(ArrayList<HashMap<String, Object>> data);
		
		/**
		 * @descrip: 打开滑块
		 * @para: 自定义
		 * @return: 自定义
		 */
		void OnOpenSlider();
	}
	
	/**
	 * 
	 * @descrip: 回调函数引用
	 * @para: 自定义
	 * @return: 自定义
	 */
	public ISliderMenuUpdateListener mListener = null;
	
	/**
	 * @descrip:wifi网络状态 true:已连接
	 * @para: 自定义
	 * @return: 自定义
	 */
	public boolean m_WifiActive = false;
	
	/*
	 * 页面类型
	 */
	public enum PagerType {
		TYPE_NODATA,TYPE_NONETWORK,TYPE_WAITANSWER,TYPE_CONTENTOK;
	}	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// If the activity does not implement the listener, the cast fails, the stack trace is
			// printed and mListener stays null.
			mListener = (ISliderMenuUpdateListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 释放网络广播
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init, which is the only place the receiver is registered.
		getActivity().unregisterReceiver(mNetChanged);
	}	
	/*
	 * 用户需要实现的更新界面
	 */
	protected abstract void onUpdateContent(PagerType type);
	
	/*
	 * 需要实现的内容区服务器数据过期，激活新数据请求
	 */
	protected abstract void onDataTimeOut(long nTimeoutMinutes);
	
	/*
	 * 获得需要使用的上层的ViewSwitcher
	 */
	protected abstract ViewSwitcher getViewSwitcher();
	
	/**
	 * @return 获得新的分页快照
	 */
	protected abstract BaseMultpage getQuery();
	
	/**
	 * @return  获得主内容pager
	 */
	protected abstract View getContentPager();
	
	/**
	 * @descrip: 初始化当前pager
	 * @para: 自定义
	 * @return: 自定义
	 */
	public void init(int display) {
		/*
		 * 创建网络监听器
		 */
		getActivity().registerReceiver(mNetChanged, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		
		/*
		 * 创建异常pager
		 */
		if(0 == display){
			// A display of 0 uses the layout from getErrorPagerLayout, which subclasses may
			// override; any other value uses layout_load_err_page_black.
			m_base_error_pager = LayoutInflater.from(getActivity())
					.inflate(getErrorPagerLayout(), null);
		}else{
			m_base_error_pager = LayoutInflater.from(getActivity())
					.inflate(R.layout.layout_load_err_page_black, null);
		}
		
		/*
		 * 获得异常pager的子视图
		 */
		m_child_waitanswer = m_base_error_pager.findViewById(R.id.progressbar_wait_view);
		m_child_neterr = m_base_error_pager.findViewById(R.id.progressbar_net_err_view);
		m_child_dataerr = m_base_error_pager.findViewById(R.id.progressbar_data_err_view);

		/*
		 * 按钮监听器
		 */
		m_child_neterr.setOnClickListener(clickListener);
		// Both error views share clickListener, so tapping either one refreshes the data and
		// returns to the waiting view.
		m_child_dataerr.setOnClickListener(clickListener);
		
		/*
		 * 加载动画图片
		 */
		m_loadingBar = (ImageView) m_base_error_pager
				.findViewById(R.id.progressbar_wait_server_answer);
		// The cast requires the wait image's drawable to be an AnimationDrawable; showPager starts
		// and stops it.
		m_anDrawable = (AnimationDrawable) m_loadingBar.getDrawable();
		
		/*
		 * 判断磁盘空间是否剩余50m
		 */
		File cacheDir = DiskCache.getDiskCacheDir("bitmap");
		// The directory is created if it is missing, so that its usable space can be measured
		// next.
		if(null != cacheDir && !cacheDir.exists())//磁盘空间不存在时
			cacheDir.mkdir();
		
		// 52428800 bytes is 50 × 1024 × 1024, which is 50 MB. Below that a long toast warns the
		// user, but loading still goes on.
		if (null != cacheDir && Utils.getUsableSpace(cacheDir) < 52428800L) {
			Toast.makeText(getActivity(),"你的手机剩余存储空间不足，可能导致图片无法正常显示!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * @return display 为 0 时的异常pager布局（浅色），子类可替换
	 */
	protected int getErrorPagerLayout() {
		return R.layout.layout_load_err_page;
	}
	
	/*
	 * 初始化内容
	 */
	private void initViews() {
		/*
		 * 创建View switcher
		 */
		m_base_view_switcher = getViewSwitcher();
		
		// Clearing first keeps the indexes fixed: the content must be child 0 and the status view
		// child 1, which are the indexes showPager passes to setDisplayedChild.
		m_base_view_switcher.removeAllViews();
		
		/*
		 * 加入内容pager
		 */
		m_base_view_switcher.addView(getContentPager(),0);
		
		/*
		 * 加入异常pager
		 */
		m_base_view_switcher.addView(m_base_error_pager,1);
		
		/*
		 * 默认显示等待网络反馈的结果
		 */
		showPager(PagerType.TYPE_WAITANSWER);
	}
	
	/**
	 * 
	 * @descrip:初始化内容区
	 * @para: 自定义
	 * @return: 自定义
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	
	/*
	 * 区域刷新，激活controller
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Every resume rebuilds and resubmits the query, so returning to the screen reloads the
		// data.
		reLoadData();
	}
	
	/*
	 * 显示指定pager
	 */
	protected void showPager(PagerType type) {
		// Each of the three status cases shows exactly one of the wait, network-error and
		// data-error views and selects child 1. Only TYPE_WAITANSWER runs the animation; every
		// other case stops it.
		switch (type) {
		case TYPE_NODATA:
		{
			/*
			 * 设置当前各子控件的可见性
			 */
			m_child_waitanswer.setVisibility(View.GONE);
			m_child_neterr.setVisibility(View.GONE);
			m_child_dataerr.setVisibility(View.VISIBLE);
			
			/*
			 * 判断当前内容区位置，非定位到first pager
			 */
			m_base_view_switcher.setDisplayedChild(1);
			
			/*
			 * 停止动画图标
			 */
			m_anDrawable.stop();
		}
			break;
		case TYPE_NONETWORK:
		{
			/*
			 * 设置当前各子控件的可见性
			 */
			m_child_waitanswer.setVisibility(View.GONE);
			m_child_neterr.setVisibility(View.VISIBLE);
			m_child_dataerr.setVisibility(View.GONE);
			
			/*
			 * 判断当前内容区位置，非定位到first pager
			 */
			m_base_view_switcher.setDisplayedChild(1);
			
			/*
			 * 停止动画图标
			 */
			m_anDrawable.stop();
		}
			break;
		case TYPE_WAITANSWER:
		{
			/*
			 * 设置当前各子控件的可见性
			 */
			m_child_waitanswer.setVisibility(View.VISIBLE);
			m_child_neterr.setVisibility(View.GONE);
			m_child_dataerr.setVisibility(View.GONE);
			
			/*
			 * 判断当前内容区位置，非定位到first pager
			 */
			m_base_view_switcher.setDisplayedChild(1);
			
			/*
			 * 启动动画图标
			 */
			m_anDrawable.start();
		}
			break;
		case TYPE_CONTENTOK:
		{
			/*
			 * 定位到内容pager
			 */
			m_base_view_switcher.setDisplayedChild(0);
			
			/*
			 * 停止动画图标
			 */
			m_anDrawable.stop();
		}
			break;
		default:
		break;
		}
	}
	
	/*
	 * 按钮监听器，主要针对网络和数据异常情况下的刷新按钮
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		// Refreshes the query set by reLoadData, so reLoadData must have run first.
		@Override
		public void onClick(View v) {
			/*
			 * 调用刷新动作
			 */
			refreshData();
			
			/*
			 * 显示等待反馈pager
			 */
			showPager(PagerType.TYPE_WAITANSWER);
		}
	};
	
	/*
	 * 定义网络广播
	 */
	private BroadcastReceiver mNetChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			/*
			 * 开启无图模式且当前为2g网络时，标记为非wifi状态
			 */
			if(AppPreference.getEnableNoPictrue(getActivity())){
				TypeDefine.ActiveNet netType = AppUtil.getActiveNet(context);
				if (TypeDefine.ActiveNet.GPRS == netType && AppPreference.getEnableNoPictrue(getActivity())) {
					m_WifiActive = false;
				} else {
					m_WifiActive = true;
				}							
			}else{
				m_WifiActive = true;
			}
		}
	};
	
	/**
	 * 缓存更新事件监听器
	 */
	private BaseWebService.ICacheUpdateListener cacheListener = new BaseWebService.ICacheUpdateListener() {

		/**
		 * 网络返回数据时，更新显示
		 */
		@Override
		public void notifyServerDataHasArrived(int result) {
			// A 200 with no items shows the no-data pager on page 1 and leaves the current pager
			// unchanged after it.
			switch (result) {
			// Example: a result of 200 with 12 items shows the content and updates it. With 0
			// items on page 1 it shows the no-data view. With 0 items on page 3 nothing changes.
			case 200:
				/*
				 * 判断当前读取的总条数
				 */
				if(m_base_query.getItemSize() > 0){
					/*
					 * 显示内容区
					 */
					showPager(PagerType.TYPE_CONTENTOK);
					
					/*
					 * 更新内容区
					 */
					onUpdateContent(PagerType.TYPE_CONTENTOK);
				}else if(m_base_query.getCurrentPageNum() == 1){
					showPager(PagerType.TYPE_NODATA);
				}
				break;
			// On a later page, -1 tells the subclass there is no more data but keeps the visible
			// pager; on page 1 it does nothing.
			case -1:
			{
				if (m_base_query.getCurrentPageNum() > 1)
				{
					/*
					 * 已加载了首页数据，再请求也没有数据时，不显示异常页面
					 */
					onUpdateContent(PagerType.TYPE_NODATA);
				}			
			}
				break;
			default:
			{
				// Any other result code counts as a network failure, but the error shows only when
				// no items are loaded, so items already shown stay visible.
				int size = m_base_query.getItemSize();
				if(size <= 0){
					onUpdateContent(PagerType.TYPE_NONETWORK);
					
					showPager(PagerType.TYPE_NONETWORK);
				}
			}
			break;
			}
		}

		/**
		 * 网络数据已过期
		 */
		@Override
		public void notifyDataHasExpired(long nTimeoutMinutes) {
			onDataTimeOut(nTimeoutMinutes);
		}

		/**
		 * 缓存数据返回时，更新显示
		 */
		@Override
		public void notifyCacheDataHasArrived(int result) {
			// Only result 200 is handled; any other cache result leaves the pager unchanged.
			// Unlike the server path, an empty cache shows the no-data view whatever the page
			// number.
			switch (result) {
			case 200:
				/*
				 * 获得首次缓存读取的总条数
				 */
				int size = m_base_query.getItemSize();
				if (size > 0) {
					showPager(PagerType.TYPE_CONTENTOK);
					
					onUpdateContent(PagerType.TYPE_CONTENTOK);
				} else {
					showPager(PagerType.TYPE_NODATA);
				}
			}
		}
	};

	
	/**
	 * 构造函数
	 */
	public BaseSwitcherPagerFragment() {
	}
	
	/**
	 * @descrip:刷新数据：需要刷新栏区切换到controller栏位
	 * @para:	自定义
	 * @return:	自定义
	 */
	public void reLoadData()
	{
		// Each call replaces the query object, so the listener reads item counts and page numbers
		// from the latest query.
		m_base_query = getQuery();
		
		m_base_query.setCacheListener(cacheListener);
		
		m_base_query.submit();
		
		// When the query reports a page past the first, the content view shows at once instead of
		// the waiting view set by initViews.
		if(m_base_query.getCurrentPageNum()>1)
			showPager(PagerType.TYPE_CONTENTOK);
	}
	
	/**
	 * @descrip:刷新数据：用于下拉强制刷新，活页区已经切换到为controller栏位
	 * @para:	自定义
	 * @return:	自定义
	 */
	public void refreshData()
	{
		/*
		 * 获得刷新集合
		 */
		m_base_query.getRefresh();
	}
	
	/**
	 * @descrip:加载快照更多数据，加载下一页快照内容
	 * @para:	自定义
	 * @return:	自定义
	 */
	public void moreData()
	{	
		/*
		 * 获得下一页集合
		 */
		m_base_query.getMore();
		
	}
	
	/**
	 * Set only by reLoadData; refreshData, moreData and both listener paths read it without a null
	 * check.
	 */
	private BaseMultpage m_base_query = null;
	
	/*
	 * 最顶层内容视图切换
	 */
	private ViewSwitcher m_base_view_switcher;
	
	/*
	 * 异常控制区
	 */
	private View m_base_error_pager;
	
	/*
	 * 等待动画区 
	 */
	private View m_child_waitanswer;
	
	/*
	 * 网络错误区
	 */
	private View m_child_neterr;
	
	/*
	 * 数据错误区
	 */
	private View m_child_dataerr;
	
	/*
	 * 加载动画
	 */
	private ImageView m_loadingBar;
	/*
	 * 播放加载动画
	 */
	private AnimationDrawable m_anDrawable;
}
