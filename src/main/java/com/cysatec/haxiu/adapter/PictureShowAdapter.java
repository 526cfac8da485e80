/*
 * Shows a list of picture entries as ViewPager pages, with one XProgressBigPicture view per entry.
 * setData copies the entries in. Each getCount call then grows or trims the pool of page views to
 * match the entry count. instantiateItem attaches the view at that position and starts loading the
 * entry's "infoIconUrl" image through a shared ImageWorker, and destroyItem cancels that load and
 * detaches the view. Because getItemPosition always returns POSITION_NONE, a data change makes the
 * ViewPager drop and re-create every page.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageCache;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.cysatec.haxiu.component.XProgressBigPicture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PictureShowAdapter extends PagerAdapter {

	private final String TAG = "PictureShowAdapter";
	private int mCount = 0;
	private Context mContext = null;
	/**
	 * Page views are indexed like m_list_data, and only MergeData adds or removes them.
	 */
	private ArrayList<View> mPageViews = new ArrayList<View>();
	private ArrayList<HashMap<String, Object>> m_list_data = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater mInflater;
	private GuidePageChangeListener  m_guide_listener = new GuidePageChangeListener();
	private ImageWorker mImageWorker;
	
	public PictureShowAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);

		// Images are requested at full screen size, read from the display metrics once at
		// construction.
		int height = mContext.getResources().getDisplayMetrics().heightPixels; 
		int width  = mContext.getResources().getDisplayMetrics().widthPixels;

		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams();
		params.reqHeight = height;
		params.reqWidth = width;
		params.memoryCacheEnabled = false;
		params.loadingResId = R.drawable.btn_menu_shape_bg;

		mImageWorker = ImageWorker.newInstance(mContext);
		// The params are stored under the key "PictureShowAdapter", and setOnScreen passes the
		// same key to reach them.
		mImageWorker.addParams("PictureShowAdapter", params);
	}
	
	public void setOnScreen(boolean isOnScreen) {
		if(mImageWorker != null)
			mImageWorker.setOnScreen("PictureShowAdapter", isOnScreen);
	}
	
	/**
	 * A null list is ignored and keeps the current entries. Otherwise the old entries are cleared
	 * and the new ones are copied by reference into the adapter's own list. Later adds or removes
	 * on the caller's list don't change the pages, but the maps themselves are shared.
	 */
	public void setData(ArrayList<HashMap<String, Object>> list){
		if(list != null){
			Iterator<HashMap<String, Object>> iter = list.iterator();
			m_list_data.clear();
			while(iter.hasNext()){
				m_list_data.add(iter.next());
			}
		}
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Stops the page's image work before the view is detached.
		// the page's own view: after a shorter setData, mPageViews no longer reaches this position
		XProgressBigPicture item = (XProgressBigPicture)object;
		item.cancelWork();
		((ViewPager)container).removeView(item);
	}

	@Override
	public void finishUpdate(View container) {
	}
	
	@Override
	public int getCount() {
		int nPage = 0;
		if(m_list_data != null){
			nPage = m_list_data.size();
		}
		// Resizing here keeps mPageViews the same length as m_list_data, so instantiateItem can
		// index views by position.
		MergeData(m_list_data.size());
        return nPage;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// With no entries there is no view to attach, so null is returned.
		if(m_list_data == null || m_list_data.size() <= 0){
			return null;
		}else{
			// The modulo maps any position onto an entry. Since getCount equals the list size,
			// positions stay below it, so nPos equals position and the download below runs.
			int nPos = position % m_list_data.size();
			XProgressBigPicture item = (XProgressBigPicture)mPageViews.get(nPos);
			HashMap<String, Object> tmp_article = m_list_data.get(nPos);
			if(nPos == position){
				item.setScaleType(ImageView.ScaleType.FIT_CENTER);
				item.downloadImage((String) tmp_article.get("infoIconUrl"), mImageWorker);
			}
			
			((ViewPager) container).addView(item, 0);
			// The view itself serves as the page key, which isViewFromObject compares by identity.
			return mPageViews.get(nPos);
		}
	}
	
	private void MergeData(int nTotal){
		// Example: 5 views and nTotal 3 give nSize -2, so the else branch drops the last two
		// views. nTotal 7 gives 2, so two new views are appended. A difference of zero takes the
		// else branch and removes nothing.
		int nSize = nTotal - mPageViews.size();
		if(nSize > 0){
			for(int i = 0; i < Math.abs(nSize); i++){
				XProgressBigPicture ibp = new XProgressBigPicture(mContext);
				mPageViews.add(ibp);
			}
		}else{
			int np = 0;
			// 移除多余的页面，每次去掉最后一个
			for(int i = 1; i <= Math.abs(nSize); i++){
				np = mPageViews.size() - 1;
				mPageViews.remove(np);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// No page state is kept, so restoreState has nothing to read back.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /* 
         *  手势滑动，空闲中 
         *  */
        @Override
        public void onPageScrollStateChanged(int state) {
        	
        } 
        /* 
         *  滑动中，当前页，偏移的百分比，偏移的像素数 
         *  */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        	
        } 
        /* 
         *  当前的页面被滑动到 
         */ 
        @Override
        public void onPageSelected(int position) {
        	
        }
	}
	
	/**
	 * Each page dropped this way passes through destroyItem, so its image load is cancelled.
	 */
	@Override 
	/* 
	 *  返回POSITION_NONE，ViewPager每次都会重新加载page的内容 
	 *  */
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

}
