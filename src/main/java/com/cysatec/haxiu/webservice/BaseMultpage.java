package com.cysatec.haxiu.webservice;

import android.content.Context;
import android.os.Handler;

import com.cysatec.haxiu.util.AppUtil;
import com.cysatec.haxiu.util.MyLog;

/**
 * Page numbers start at 1. Only page 1 is written to the cache file. Set the listener before
 * submit, because every callback dereferences it.
 */
public abstract class BaseMultpage extends BaseWebService
{
	private Context mcontext = null;
	private int mCurrentPage = 1;
	private ICacheUpdateListener cacheListener;
	private Handler mainHandler;
	
	public BaseMultpage(Context context) {
		super(context);
		mcontext = context;
		// Listener callbacks are posted here, so they run on the main thread.
		mainHandler = new Handler(mcontext.getMainLooper());
	}
	
	public void setCacheListener(ICacheUpdateListener listener) {
		cacheListener = listener;
	}
	
	public int getCurrentPageNum() {
		return mCurrentPage;
	}
	
	public void getRefresh() {
		int page = mCurrentPage;
		mCurrentPage = 1;
		// Refused while a request is in flight, whose answer belongs to the page it asked for.
		if (!reqSoap()) mCurrentPage = page;
	}
	
	public abstract int getItemSize();
	
	/**
	 * Incremented before the request, so the request carries the new page; taken back when the
	 * request is refused or fails.
	 */
	public void getMore() {
		mCurrentPage++;
		if (!reqSoap()) mCurrentPage--;
		MyLog.d(this, " onLoadMore " + mCurrentPage);
	}
	
	public void setFirstPage() {
		mCurrentPage = 1;
	}
	
	@Override
	public void submit() {
		// Cached data is shown only for page 1 with a non-empty file; the expiry callback is
		// posted in every case.
		if (mCurrentPage == 1) {
			int respResult = -1;
			String json = readFileData();
			if (!json.equals("")) {
				try {
					setFirstPage();
					// respResult stays -1 when parsing throws.
					respResult = getResp().parse(json);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				

				//通知程序数据已缓存
				final int rstResult = respResult;
				mainHandler.post(new Runnable()
				{
	
					@Override
					public void run() {
						cacheListener.notifyCacheDataHasArrived(rstResult);
						
					}
					
				});
			}
		}
		
        mainHandler.post(new Runnable()
		{

			@Override
			public void run() {
				// Age of the cache file in minutes, measured when the runnable runs.
				long nTimeStep = AppUtil.getminutesDiff(getLastUpdateTime());
				cacheListener.notifyDataHasExpired(nTimeStep);
				
			}
			
		});
	}

	@Override
	protected void onRespSoap(int resultCode, String resultStr) {
		// Stays -999 for a non-zero result code or a parse failure.
		int respResult = -999;
		if (resultCode == 0) {
			
			try {
				// An empty body returns without notifying the listener.
				if (resultStr.equals(""))
				{
					return;
				}
				
				// The page-1 body is written before parsing, so it is cached even if parsing
				// fails.
				if (mCurrentPage == 1) {
					writeFileData(resultStr);
				} 
				
				respResult = getResp().parse(resultStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A page that did not arrive is asked for again by the next load.
		if (respResult == -999 && mCurrentPage > 1) mCurrentPage--;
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
