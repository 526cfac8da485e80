/*
 * Pages the front-cover items, creating one FragmentCoverFocusChild per entry, and owns an
 * ImageWorker sized to the screen width. setData replaces the list and calls notifyDataSetChanged
 * only when AppUtil.isDiff reports a difference on "topContentId". Because getItemPosition returns
 * POSITION_NONE, that notification makes the pager rebuild every page instead of keeping old
 * fragments.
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
import com.cysatec.haxiu.fragment.FragmentCoverFocusChild;
import com.cysatec.haxiu.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentFrontCoverAdapter extends FragmentStatePagerAdapter {
	private ArrayList<HashMap<String, Object>> m_list_data = new ArrayList<HashMap<String, Object>>();
	private Context mContext;

	protected ImageWorker mImageWorker;

	public FragmentFrontCoverAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;

		// initCache must run after mContext is set, because the size getters read display metrics
		// through it.
		initCache();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setData(ArrayList<HashMap<String, Object>> data) {
		if (data != null) {
			// An unchanged list, compared on "topContentId", skips both the copy and the refresh,
			// so the pages are not rebuilt.
			boolean isUpdate = AppUtil.isDiff(data, m_list_data, "topContentId");
			if (isUpdate) {
				final int newSize = data.size();
				m_list_data.clear();
				for (int i = 0; i < newSize; i++) {
					m_list_data.add(data.get(i));
				}
				notifyDataSetChanged();
			}
		}
	}

	private void initCache() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqWidth = getMaxImageWidth();
		cacheParams.reqHeight = getMaxImageHeight();
		cacheParams.loadingResId = getLoadingResId();
		// Uses a tenth of the memory class, read as megabytes: 48 gives 48*1024*1024/10 = 5033164
		// bytes.
		cacheParams.memCacheSize = 1024 * 1024
				* Utils.getMemoryClass(mContext) / 10;
		mImageWorker = ImageWorker.newInstance(mContext);
		mImageWorker.addParams(getTag(), cacheParams);
	}

	public void setOnScreen(boolean isOnScreen) {
		if (mImageWorker != null) {
			mImageWorker.setOnScreen(getTag(), isOnScreen);
		}
	}

	@Override
	public int getCount() {
		return m_list_data.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Each call creates a new fragment from the position and the entry's map; the state pager
		// may destroy it when it leaves the window.
		return FragmentCoverFocusChild.newInstance(position, m_list_data.get(position));
	}

	protected int getMaxImageWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}

	protected int getMaxImageHeight() {
		// Height is width divided by 1.237, so a 1080 px wide screen gives (int) 873.08 = 873.
		return (int) (mContext.getResources().getDisplayMetrics().widthPixels / 1.237f);
	}

	protected int getLoadingResId() {
		return R.drawable.btn_menu_shape_bg;
	}

	protected String getTag() {
		return "FragmentFrontCoverAdapter";
	}

}
