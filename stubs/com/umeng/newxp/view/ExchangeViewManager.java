// Stand-in for the Umeng ad-exchange SDK's view manager, which no registry serves.
// Written from the app's calls only: it shows no ads; the list gets an empty ad adapter, so the
// list's own header rows show.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;

public class ExchangeViewManager {

	private Context mContext;

	public ExchangeViewManager(Context context, ExchangeDataService service) {
		mContext = context;
	}

	public void addView(ViewGroup parent, ListView listView, XpListenersCenter.AdapterListener listener) {
		listView.setAdapter(new ArrayAdapter<Object>(mContext, android.R.layout.simple_list_item_1));
	}
}
