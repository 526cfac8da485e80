/*
 * Feeds a list view with one row per item map, each row showing a title, a description and a small
 * icon picture. setData appends a batch, or replaces the contents when AppUtil.isDiff finds a
 * difference keyed on "infoContentId". Neither branch notifies the view. getView inflates a row
 * only when it gets no view to reuse and caches its views in a ViewHolder tag. The icon loads
 * through the inherited mImageWorker with a fixed 130 by 130 limit.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTrendListAdapter extends BaseCacheAdapter {
	private final String TAG = "TabTrendActivity";
	private int maxWidth = 0;
	private int maxHeight = 0;
	private int selected = 0;
	private LayoutInflater mInflater;
	private Handler handler = new Handler();
	private Bitmap bitmapLoading;
	/**
	 * Backing store read by getCount, getItem and getView, and returned as the same object by
	 * getData.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	public FragmentTrendListAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int nsize = 0;
		if (list != null) {
			nsize = list.size();
		}
		return nsize;
	}

	public ArrayList<HashMap<String, Object>> getData() {
		return list;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null data is ignored. Append adds items at the end, and replace clears and refills only
	 * when isDiff reports a change. Neither path calls notifyDataSetChanged, so the list view sees
	 * new contents only after something else notifies it.
	 */
	public void setData(final ArrayList<HashMap<String, Object>> data,
			boolean bAppend) {
		if (null == data) {
			return;
		}
		if (bAppend) {
			for (HashMap<String, Object> item : data) {
				list.add(item);
			}
			return;
		} else {
			boolean update = AppUtil.isDiff(list, data, "infoContentId");
			if (update) {
				list.clear();
				for (HashMap<String, Object> item : data) {
					list.add(item);
				}
			}
		}
	}

	public void setSelected(int sel) {
		selected = sel;
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The position is a direct index into list, one item per row.
		HashMap<String, Object> item = getItem(position);
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_focus_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.article_title);
			holder.tv_icon = (ImageView) convertView
					.findViewById(R.id.article_icon);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.article_preview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imageUrl = (String) item.get("infoIconUrl");
		// The title colour is reset to opaque black on every bind, recycled rows included.
		holder.tv_title.setTextColor(Color.parseColor("#FF000000"));

		String url = (String) item.get("infoContentUrl");
		holder.tv_description.setText((String) item.get("infoDescription"));
		holder.tv_title.setText((String) item.get("infoTitle"));

		// Loaded last, after the texts are set, through the worker configured by the hooks below.
		mImageWorker.loadBitmap(imageUrl, holder.tv_icon, null);

		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
		ImageView tv_icon;
		TextView tv_date;
		TextView tv_description;

	}
	/**
	 * Fixed at 130 px on both axes, whatever the screen size.
	 */
	@Override
	protected int getMaxImageWidth() {
		return 130;
	}
	@Override
	protected int getMaxImageHeight() {
		return 130;
	}
	@Override
	protected int getLoadingResId() {
		return R.drawable.btn_menu_shape_bg;
	}
	@Override
	protected String getTag() {
		return TAG;
	}
}
