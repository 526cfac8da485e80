/*
 * Turns the switcher pager's paged-query hooks into no-ops and sends the error pager's refresh to
 * the subclass's onTouchRefresh. Its only addition to the base state is a getter for the inherited
 * network flag.
 */
package com.cysatec.haxiu.fragment;

import com.cysatec.haxiu.webservice.BaseMultpage;

/**
 * Base of the article web pages. It reuses BaseSwitcherPagerFragment's switcher (content at index
 * 0, wait/error pager at index 1, waiting at first) and its network receiver, but has no paged
 * query: the subclass loads its page in onTouchRefresh() and shows the content itself.
 */
public abstract class WebSwitcherPagerFragment extends BaseSwitcherPagerFragment {

	/*
	 * 重新加载内容，错误pager被点击时调用
	 */
	protected abstract void onTouchRefresh();

	/**
	 * @return false 仅当开启无图模式且当前为2g网络时（由网络广播设置）
	 */
	public boolean isWifiActive() {
		// m_WifiActive is declared in BaseSwitcherPagerFragment, not here.
		return m_WifiActive;
	}

	/*
	 * 没有分页快照，不请求数据；内容由子类在 getContentPager() 中加载
	 */
	@Override
	public void reLoadData() {
	}

	/*
	 * 错误pager的刷新
	 */
	@Override
	public void refreshData() {
		onTouchRefresh();
	}

	/*
	 * reLoadData() 不请求数据，所以以下三项不会被调用
	 */
	@Override
	protected BaseMultpage getQuery() {
		return null;
	}

	@Override
	protected void onUpdateContent(PagerType type) {
	}

	@Override
	protected void onDataTimeOut(long nTimeoutMinutes) {
	}
}
