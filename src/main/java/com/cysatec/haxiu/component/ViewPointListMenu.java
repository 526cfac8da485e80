/*
 * Same menu and adapter as TrendListMenu; only the page layout differs, and it must also contain
 * listview_rightmenu.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.widget.CompoundButton;

import com.cysatec.haxiu.R;

/**
 * Channel menu of the right drawer on the viewpoint tab: the trend menu with its own page layout.
 */
public class ViewPointListMenu extends TrendListMenu {

	public ViewPointListMenu(Context context, CompoundButton.OnCheckedChangeListener listener) {
		super(context, listener, R.layout.layout_viewpointmenu_page);
	}
}
