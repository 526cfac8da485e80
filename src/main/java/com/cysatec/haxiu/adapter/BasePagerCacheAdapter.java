/*
 * Base for pager adapters that load images through an ImageWorker. It registers cache parameters
 * in the same way as the list base: size, placeholder and tag come from the subclass, and
 * setOnScreen forwards visibility for that tag.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

import com.cysatec.haxiu.app.bitmapfun.Utils;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageCache;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;

public abstract class BasePagerCacheAdapter extends PagerAdapter{
	
	protected Context mContext = null;
	
	protected ImageWorker mImageWorker;
	
	protected abstract int getMaxImageWidth();

	protected abstract int getMaxImageHeight();
	
	protected  abstract int getLoadingResId();
	
	protected abstract String getTag();
	
	protected BasePagerCacheAdapter(Context context)
	{
		mContext = context;
		// The abstract getters run here, during super-construction, so subclass overrides see
		// their own fields uninitialized and must return fixed values.
		initCache();
	}
	
	
	private void initCache(){
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqWidth = getMaxImageWidth();
		cacheParams.reqHeight = getMaxImageHeight();
		cacheParams.loadingResId = getLoadingResId();
		// A memory class of 32 gives 32*1024*1024/10 = 3355443 bytes for the memory cache.
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(mContext) / 10;
		mImageWorker = ImageWorker.newInstance(mContext);
		mImageWorker.addParams(getTag(), cacheParams);
	}
	
	public void setOnScreen(boolean isOnScreen) {
		if(mImageWorker != null){
			mImageWorker.setOnScreen(getTag(), isOnScreen);
		}
	}
}
