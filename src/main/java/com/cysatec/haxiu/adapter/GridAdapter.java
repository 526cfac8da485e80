/*
 * Adapter for an emoji grid with one cell per drawable id. Each cell is an ImageView inflated from
 * layout_write_comment_item, and the view the grid hands back is reused.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysatec.haxiu.R;

/**
 * Emoji grid: cell p shows the drawable drawableIds[p].
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int[] m_ids;

	public GridAdapter(Context context, int[] drawableIds) {
		mInflater = LayoutInflater.from(context);
		m_ids = drawableIds;
	}

	@Override
	public int getCount() {
		return m_ids.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable id itself, boxed as an Integer, and getItemId is just the
		// position.
		return m_ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is nothing to reuse, so one is inflated. In both cases
		// the root is cast straight to ImageView, so the item layout's root must be an ImageView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_write_comment_item, parent, false);
		}
		((ImageView) convertView).setImageResource(m_ids[position]);
		return convertView;
	}
}
