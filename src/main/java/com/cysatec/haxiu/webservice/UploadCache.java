/*
 * Base for one-shot uploads: submit calls reqSoap. onRespSoap parses the reply on the worker
 * thread, then posts the outcome to the listener on the main thread. setCacheListener must be
 * called before a reply can arrive.
 */
package com.cysatec.haxiu.webservice;

import android.content.Context;
import android.os.Handler;

public abstract class UploadCache extends BaseWebService {
	private ICacheUpdateListener cacheListener;
	private Context mcontext;
	private Handler mainHandler;
	
	public UploadCache(Context context) {
		super(context);
		mcontext = context;
		// Bound to the main looper, so listener calls run on the UI thread whichever thread built
		// this object.
		mainHandler=new Handler(mcontext.getMainLooper());
	}

	/*
	 * 设置缓存处理监听器
	 */
	public void setCacheListener(ICacheUpdateListener listener) {
		cacheListener = listener;
	}

	@Override
	protected void onRespSoap(final int resultCode, final String resultStr) {
		// Stays -1 when resultCode is not 0 or parsing throws, so the listener gets -1 in both
		// cases.
		int respResult = -1;

		if (resultCode == 0) {
			try {
				// An empty reply returns without calling the listener at all.
				if (resultStr.equals("")) {
					return;
				}
				respResult = getResp().parse(resultStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// A final copy is needed so the posted Runnable can capture the value.
		final int respCode = respResult;
		
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cacheListener.notifyServerDataHasArrived(respCode);
			}
		});
	}

	@Override
	public void submit() {
		reqSoap();
	}
}
