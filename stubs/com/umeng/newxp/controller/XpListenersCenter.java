// Stand-in for the Umeng ad-exchange SDK's listener types, which no registry serves. Written from the app's calls only.
package com.umeng.newxp.controller;

import android.view.View;

public class XpListenersCenter {

	/** Kind of action an ad row offers. */
	public enum FitType {
		OPEN, DOWNLOAD, BROWSE, PHONE, NEW
	}

	public interface AdapterListener {
		void onFitType(View itemview, FitType fitType);
	}
}
