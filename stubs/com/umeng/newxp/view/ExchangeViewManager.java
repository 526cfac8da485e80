// Stand-in for the Umeng ad-exchange SDK's view manager, which no registry serves.
// Written from the app's calls only: it shows no ads and adds no views.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;

public class ExchangeViewManager {

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(ViewGroup parent, ListView listView, XpListenersCenter.AdapterListener listener) {
	}
}
