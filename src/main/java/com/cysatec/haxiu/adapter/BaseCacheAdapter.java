/*
 * Base for list adapters that load images through an ImageWorker. The constructor reads the
 * subclass's image size, placeholder and tag, and registers matching cache parameters under that
 * tag. setOnScreen then forwards visibility changes for the same tag.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.cysatec.haxiu.app.bitmapfun.Utils;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageCache;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;

public abstract class BaseCacheAdapter extends BaseAdapter{
	
	protected Context mContext = null;
	
	protected ImageWorker mImageWorker;
	
	protected abstract int getMaxImageWidth();

	protected abstract int getMaxImageHeight();
	
	protected  abstract int getLoadingResId();
	
	protected abstract String getTag();
	
	protected BaseCacheAdapter(Context context)
	{
		mContext = context;
		// initCache calls the abstract getters from the constructor, before the subclass's own
		// field initializers run, so overrides must return constants rather than read subclass
		// fields.
		initCache();
	}
	
	
	private void initCache(){
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqWidth = getMaxImageWidth();
		cacheParams.reqHeight = getMaxImageHeight();
		cacheParams.loadingResId = getLoadingResId();
		// Treats getMemoryClass as megabytes and uses a tenth of it in bytes: a value of 64 gives
		// 64*1024*1024/10 = 6710886.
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
