/*
 * Builds one FragmentTrendFocusChild page per item map for a ViewPager. The constructor prepares
 * an ImageWorker before any page exists, and setOnScreen forwards visibility to that worker under
 * this adapter's tag. setData replaces the list only when AppUtil.isDiff finds a difference keyed
 * on "topContentId", and it does not notify. getItemPosition returns POSITION_NONE, so a later
 * notifyDataSetChanged rebuilds every page from the current list.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.app.bitmapfun.Utils;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageCache;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.cysatec.haxiu.fragment.FragmentTrendFocusChild;
import com.cysatec.haxiu.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTrendPagerAdapter extends FragmentStatePagerAdapter {
	private Context mContext;
	protected ImageWorker mImageWorker;

	private ArrayList<HashMap<String, Object>> m_list_data = new ArrayList<HashMap<String, Object>>();

	public FragmentTrendPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		// mContext must be set before initCache, because the size hooks read the display metrics
		// through it.
		this.mContext = context;
		initCache();
	}

	public void setData(final ArrayList<HashMap<String, Object>> data) {
		if (null == data)
			return;

		boolean isUpdate = AppUtil.isDiff(data, m_list_data, "topContentId");

		if (isUpdate) {
			this.m_list_data.clear();
			for (HashMap<String, Object> item : data) {
				this.m_list_data.add(item);
			}
		}
	}

	/**
	 * Returns null for an empty list. On a non-empty list, an out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	public HashMap<String, Object> getItemObject(int position) {
		HashMap<String, Object> item = null;
		if (m_list_data != null && m_list_data.size() > 0) {
			item = m_list_data.get(position);
		}
		return item;
	}

	/**
	 * memCacheSize is a tenth of 1024 * 1024 times Utils.getMemoryClass(mContext). A value of 64
	 * gives 67108864 / 10 = 6710886. The params are registered under getTag(), the same key
	 * setOnScreen uses.
	 */
	private void initCache() {
		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqWidth = getMaxImageWidth();
		cacheParams.reqHeight = getMaxImageHeight();
		cacheParams.loadingResId = getLoadingResId();
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(mContext)
				/ 10;
		mImageWorker = ImageWorker.newInstance(mContext);
		mImageWorker.addParams(getTag(), cacheParams);
	}

	public void setOnScreen(boolean isOnScreen) {
		if (mImageWorker != null) {
			mImageWorker.setOnScreen(getTag(), isOnScreen);
		}
	}

	/**
	 * POSITION_NONE marks every existing page as stale, so notifyDataSetChanged makes the pager
	 * recreate pages through getItem instead of keeping old ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return m_list_data.size();
	}

	/**
	 * FragmentStatePagerAdapter calls this only when it needs a fresh page, passing the index and
	 * that item's map.
	 */
	@Override
	public Fragment getItem(int position) {
		return FragmentTrendFocusChild.newInstance(position,
				m_list_data.get(position));
	}

	protected int getMaxImageWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels / 2;
	}

	/**
	 * The halving is integer division before the float divide. A 1080 px screen gives 540 / 1.66 =
	 * 325.3, cast to 325.
	 */
	protected int getMaxImageHeight() {
		return (int) (mContext.getResources().getDisplayMetrics().widthPixels / 2 / 1.66f);
	}

	protected int getLoadingResId() {
		return R.drawable.btn_menu_shape_bg;
	}

	protected String getTag() {
		return "FragmentTrendPagerAdapter";
	}
}
