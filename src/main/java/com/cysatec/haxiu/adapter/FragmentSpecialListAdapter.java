/*
 * Feeds a list view with one row per item map, each row showing a wide banner picture above a
 * title and a writer name. setData either appends a batch, or replaces the contents when
 * AppUtil.isDiff finds a difference keyed on "infoContentId". A replace then notifies the view.
 * getView inflates a row only when it gets no view to reuse, sizes its picture from the screen
 * width, and keeps the looked-up views in a ViewHolder tag so recycled rows skip the lookups.
 * Pictures load through the inherited mImageWorker, and the overridden hooks at the end supply its
 * size limits, loading drawable and tag.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentSpecialListAdapter extends BaseCacheAdapter {
	private final String TAG = "SpecialAdapter";
	private float m_imageWidth;
	private float m_imageHeight;
	private int selected = 0;
	private LayoutInflater mInflater;
	private Bitmap default_Portrait;
	/**
	 * Backing store for every row. getCount, getItem and getView read it by row index, and getData
	 * returns this same list object rather than a copy.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	public FragmentSpecialListAdapter(Context context) {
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
	 * A null data is ignored. With bAppend true the items go on the end and this method does not
	 * notify the view. With false the list is swapped only when isDiff reports a change, and only
	 * then is notifyDataSetChanged called.
	 */
	public void setData(final ArrayList<HashMap<String, Object>> data,
			boolean bAppend) {
		if (null == data)
			return;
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
				notifyDataSetChanged();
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
		HashMap<String, Object> item = getItem(position);
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_album_item, null);
			holder = new ViewHolder();
			holder.tv_icon = (ImageView) convertView
					.findViewById(R.id.album_photo);
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.tv_icon
					.getLayoutParams();
			// The picture spans 91.6% of the screen width at a 2.02:1 aspect. On a 1080 px screen
			// the width is 989.28, cast to 989, and the height is 489.74, cast to 489.
			m_imageWidth = mContext.getResources().getDisplayMetrics().widthPixels * 0.916f;
			m_imageHeight = m_imageWidth / 2.02f;
			lp1.height = (int) m_imageHeight;
			lp1.width = (int) m_imageWidth;
			// The leftover 8.4% is split into equal side margins: 1080 * 0.084 / 2 = 45.36, cast
			// to 45, so 45 + 989 + 45 fills the row.
			lp1.leftMargin = lp1.rightMargin = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.084f / 2);
			holder.tv_icon.setLayoutParams(lp1);
			// FIT_XY stretches each bitmap to exactly the size set above, whatever its own aspect.
			holder.tv_icon.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.album_content_title);
			holder.tv_writer = (TextView) convertView
					.findViewById(R.id.album_writer_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so each bind overwrites the picture and texts left
		// over from the row's earlier item.
		String imageUrl = (String) item.get("infoIconUrl");

		mImageWorker.loadBitmap(imageUrl, holder.tv_icon, null);
		holder.tv_title.setText((String) item.get("infoTitle"));
		holder.tv_writer.setText((String) item.get("infoWriter"));
		return convertView;
	}

	public class ViewHolder {
		ImageView tv_icon;
		TextView tv_title;
		TextView tv_writer;
	}
	@Override
	protected int getMaxImageWidth() {
		// Half the screen width for the width and a quarter for the height, such as 540 by 270 on
		// a 1080 px screen, both by integer division.
		return mContext.getResources().getDisplayMetrics().widthPixels / 2;
	}
	@Override
	protected int getMaxImageHeight() {
		return mContext.getResources().getDisplayMetrics().widthPixels / 2 / 2;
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
