/*
 * Serves a single, non-paged web service result, first from a cache file and then from the server.
 * submit parses the cached text. It then posts the cache result and the minutes since the last
 * update, in that order, to the listener on the main looper. getRefresh asks the server.
 * onRespSoap saves a non-empty reply as the new cache before parsing it and posting the server
 * result. setCacheListener must be called before either path runs.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;
import android.os.Handler;

import com.cysatec.haxiu.util.AppUtil;

public abstract class BaseNormalCache extends BaseWebService {
	private ICacheUpdateListener cacheListener;
	private Context mcontext;
	private Handler mainHandler;
	
	public BaseNormalCache(Context context) {
		super(context);
		mcontext = context;
		mainHandler = new Handler(context.getMainLooper());
	}
	
	public void setCacheListener(ICacheUpdateListener listener) {
		cacheListener = listener;
	}

	public void getRefresh() {
		reqSoap();
	}

	@Override
	public void submit() {
		String json = readFileData();
		// -1 is what the listener receives when there is no cache or parsing throws.
		int respResult = -1;
		
		if (!json.equals("")) {
			try {
				respResult = getResp().parse(json);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		final int rstResult = respResult;
		mainHandler.post(new Runnable()
		{

			@Override
			public void run() {
				cacheListener.notifyCacheDataHasArrived(rstResult);
				long nTimeStep = AppUtil.getminutesDiff(getLastUpdateTime());
		        cacheListener.notifyDataHasExpired(nTimeStep);
				
			}
			
		});
	}
	
	protected abstract int getItemSize();

	@Override
	protected void onRespSoap(int resultCode, String resultStr) {
		// -1 covers a failed call, an empty reply, or a parse that threw.
		int respResult = -1;
		if (resultCode == 0) {
			
			try {
				if (!resultStr.equals(""))
				{
					// Written before parsing, so a reply that fails to parse still replaces the
					// cache.
					writeFileData(resultStr);

					respResult = getResp().parse(resultStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
		final int rstResult = respResult;
		mainHandler.post(new Runnable()
		{

			@Override
			public void run() {
				cacheListener.notifyServerDataHasArrived(rstResult);
			}
			
		});
	}
	
}
