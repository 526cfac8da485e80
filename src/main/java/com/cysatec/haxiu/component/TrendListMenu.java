/*
 * FrameLayout that inflates a menu page layout and fills its listview_rightmenu with a
 * MenuInfoAdapter. The check listener is handed to the adapter. The public methods forward data,
 * selection and item lookup to the adapter, so every index is the adapter's flat channel index.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.adapter.MenuInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Channel menu of the right drawer on the trend tab: a title over a list of channels, two per row.
 * Checking a channel calls the listener with the channel's flat index in the button's tag.
 */
public class TrendListMenu extends FrameLayout {
	private MenuInfoAdapter m_adapter;

	public TrendListMenu(Context context, CompoundButton.OnCheckedChangeListener listener) {
		// Uses the trend page layout; subclasses pass their own layout through the protected
		// constructor.
		this(context, listener, R.layout.layout_trendmenu_page);
	}

	/**
	 * @param layoutId 菜单页布局，须含 listview_rightmenu
	 */
	protected TrendListMenu(Context context, CompoundButton.OnCheckedChangeListener listener, int layoutId) {
		super(context);
		// attachToRoot true adds the page as this frame's child, which lets the list lookup below
		// find it.
		LayoutInflater.from(context).inflate(layoutId, this, true);
		m_adapter = new MenuInfoAdapter(context);
		m_adapter.setOnCheckedChangeListener(listener);
		ListView listview = (ListView) findViewById(R.id.listview_rightmenu);
		listview.setAdapter(m_adapter);
	}

	/**
	 * Only the first non-null list is kept; later ones are ignored (see MenuInfoAdapter.setData).
	 */
	public void setMenuInfo(ArrayList<HashMap<String, Object>> data) {
		m_adapter.setData(data);
	}

	/**
	 * Highlights the channel at this flat index.
	 */
	public void setCheckedChild(int index) {
		m_adapter.setSelected(index);
	}

	public HashMap<String, Object> getMenuItemInfo(int index) {
		return m_adapter.getItem(index);
	}
}
