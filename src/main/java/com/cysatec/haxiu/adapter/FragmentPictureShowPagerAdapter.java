/*
 * Pages full-size pictures, creating one FragmentBigPictureChild per entry, with an ImageWorker
 * registered under TAG. The worker's requested size is the whole screen and its memory cache is
 * turned off. setData copies entries only when AppUtil.isDiff finds a difference on "infoIconUrl",
 * and does not call notifyDataSetChanged itself. The pager therefore shows new data only after
 * that call is made elsewhere, and getItemPosition then forces every page to be rebuilt.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageCache;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.cysatec.haxiu.fragment.FragmentBigPictureChild;
import com.cysatec.haxiu.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 媒体 图片大图页面
 */
public class FragmentPictureShowPagerAdapter extends FragmentStatePagerAdapter {
	private final String TAG = "FragmentPictureShowPagerAdapter";

	private ArrayList<HashMap<String, Object>> m_list_data = new ArrayList<HashMap<String, Object>>();

	private Context mContext;
	protected ImageWorker mImageWorker;

	public FragmentPictureShowPagerAdapter(FragmentManager fm, Context context) {
		super(fm);

		this.mContext = context;

		initCache();
	}

	public void setData(ArrayList<HashMap<String, Object>> data) {
		if (data != null) {
			boolean isUpdate = AppUtil.isDiff(data, m_list_data, "infoIconUrl");
			if (isUpdate) {
				m_list_data.clear();
				for (HashMap<String, Object> item : data) {
					m_list_data.add(item);
				}
			}
		}
	}

	/**
	 * Returns null only when the list is empty; a position outside a non-empty list still throws.
	 */
	public HashMap<String, Object> getItemObject(int position) {
		if (m_list_data != null && m_list_data.size() > 0) {
			return m_list_data.get(position);
		}
		return null;
	}

	private void initCache() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		// The requested size is the full display, width and height, so the decoded bitmap targets
		// screen size.
		cacheParams.reqWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		cacheParams.reqHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		cacheParams.loadingResId = R.drawable.btn_menu_shape_bg;

		// 关闭内存缓存
		cacheParams.memoryCacheEnabled = false;
		mImageWorker = ImageWorker.newInstance(mContext);
		// Registered under TAG, the same key that setOnScreen passes to the worker.
		mImageWorker.addParams(TAG, cacheParams);
	}

	public void setOnScreen(boolean isOnScreen) {
		if (mImageWorker != null) {
			mImageWorker.setOnScreen(TAG, isOnScreen);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and recreate every page fragment whenever
		// notifyDataSetChanged is called.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return m_list_data.size();
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentBigPictureChild.newInstance(position, m_list_data.get(position));
	}

}
