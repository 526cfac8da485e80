/*
 * Feeds a list view in which each row shows up to three item pictures side by side, so list row r
 * covers items 3r, 3r+1 and 3r+2. The constructor works out one picture's size from the screen
 * width, and getView applies it to all three slots when a row is first inflated. Each filled slot
 * loads its picture through the inherited mImageWorker. Tapping a slot starts
 * PictureShowFragmentActivity with that item's map under "info". setData appends a batch, or
 * replaces the contents when AppUtil.isDiff finds a difference keyed on "infoContentId". Neither
 * branch notifies the view.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysatec.haxiu.PictureShowFragmentActivity;
import com.cysatec.haxiu.R;
import com.cysatec.haxiu.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentViewPointListAdapter extends BaseCacheAdapter {
	private final String TAG = "FragmentViewPointListAdapter";
	private int selected = 0;
	private LayoutInflater mInflater;
	private Handler handler = new Handler();
	private Bitmap bitmapLoading;
	/**
	 * Flat list of items, not rows. getCount groups it by three, while getItem and getView index
	 * it directly.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private float itemWidth;
	private float itemHeight;
	private Context mCotnext;

	public FragmentViewPointListAdapter(Context context) {
		super(context);
		mCotnext = context;
		mInflater = LayoutInflater.from(context);
		// 算出每行中单个图片的宽度
		int padding;
		// itemWidth uses integer division because both operands are int. If dip2px returns 24 on a
		// 1080 px screen, (1080 - 24) / 3 = 352, and the height is 352 * 1.45 = 510.4.
		padding = AppUtil.dip2px(context, 8);
		itemWidth = (context.getResources().getDisplayMetrics().widthPixels - padding) / 3;
		itemHeight = itemWidth * 1.45f;
	}

	@Override
	public int getCount() {
		int nsize = 0;
		if (list != null) {
			// Rounds the item count up to whole rows of three: 7 items give 7 / 3 + 1 = 3 rows, 6
			// give 2, and 0 give 0.
			int mod = list.size() % 3;
			if (mod != 0) {
				nsize = list.size() / 3 + 1;
			} else {
				nsize = list.size() / 3;
			}
		}
		return nsize;
	}

	public ArrayList<HashMap<String, Object>> getData() {
		return list;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		// Takes a flat item index, not a row position; getView calls it with position * 3 + k.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(final ArrayList<HashMap<String, Object>> data,
			boolean bAppend) {
		// A null data is ignored. Append adds at the end, and replace clears and refills only when
		// isDiff reports a change. No path here calls notifyDataSetChanged.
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
		// Read once so that all three slot checks below compare against the same count.
		final int size = list.size();
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_viewpoint_item,
					null);
			holder = new ViewHolder();
			holder.tv_image1 = (ImageView) convertView
					.findViewById(R.id.article_icon1);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.tv_image1
					.getLayoutParams();
			// Weight 1 is set along with an explicit width and height, so all three slots get the
			// same computed size from the constructor.
			lp1.weight = 1;
			lp1.width = (int) itemWidth;
			lp1.height = (int) itemHeight;
			holder.tv_image1.setLayoutParams(lp1);
			holder.tv_image1.setScaleType(ImageView.ScaleType.FIT_XY);

			holder.tv_image2 = (ImageView) convertView
					.findViewById(R.id.article_icon2);
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.tv_image2
					.getLayoutParams();
			lp2.weight = 1;
			lp2.width = (int) itemWidth;
			lp2.height = (int) itemHeight;
			holder.tv_image2.setLayoutParams(lp2);
			holder.tv_image2.setScaleType(ImageView.ScaleType.FIT_XY);

			holder.tv_image3 = (ImageView) convertView
					.findViewById(R.id.article_icon3);
			LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) holder.tv_image3
					.getLayoutParams();
			lp3.weight = 1;
			lp3.width = (int) itemWidth;
			lp3.height = (int) itemHeight;
			holder.tv_image3.setLayoutParams(lp3);
			holder.tv_image3.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each slot is filled only if its index exists, so the last row may hold just one or two
		// items. Its empty slots are hidden, or a reused row would show its old pictures there.
		holder.tv_image2.setVisibility(position * 3 + 1 < size ? View.VISIBLE : View.INVISIBLE);
		holder.tv_image3.setVisibility(position * 3 + 2 < size ? View.VISIBLE : View.INVISIBLE);
		// For any row below getCount this holds, since position * 3 is at most 3 * ceil(n / 3) -
		// 3, which is below n. A row therefore always has at least its first picture.
		if (position * 3 + 0 < size) {
			final HashMap<String, Object> item1 = getItem(position * 3 + 0);
			String ImageUrl = (String) item1.get("infoIconUrl");
			mImageWorker.loadBitmap(ImageUrl, holder.tv_image1,  null);

			// The listener captures item1, so rebinding a recycled row replaces the listener with
			// one for the new item. Otherwise a tap would open the old item.
			holder.tv_image1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", item1);
					Intent intent = new Intent(mContext,
							PictureShowFragmentActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		}

		// The second and third slots repeat the first slot's steps at offsets 1 and 2. When a
		// slot's index is past the end, its old listener and picture stay but the view is hidden
		// above.
		if (position * 3 + 1 < size) {
			final HashMap<String, Object> item2 = getItem(position * 3 + 1);
			String ImageUrl = (String) item2.get("infoIconUrl");
			mImageWorker.loadBitmap(ImageUrl, holder.tv_image2, null);
			holder.tv_image2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", item2);
					Intent intent = new Intent(mContext,
							PictureShowFragmentActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);

				}
			});
		}
		if (position * 3 + 2 < size) {
			final HashMap<String, Object> item3 = getItem(position * 3 + 2);
			String ImageUrl = (String) item3.get("infoIconUrl");
			mImageWorker.loadBitmap(ImageUrl, holder.tv_image3, null);
			holder.tv_image3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", item3);
					Intent intent = new Intent(mContext,
							PictureShowFragmentActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);

				}
			});
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView tv_image1;
		ImageView tv_image2;
		ImageView tv_image3;

	}

	/**
	 * Reads the item map from the tapped view's tag and opens the same activity with it under
	 * "info".
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", (HashMap<String, Object>) v.getTag());
			Intent intent = new Intent(mContext, PictureShowFragmentActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	};

	@Override
	protected int getMaxImageWidth() {
		// One third of the screen width, matching the three slots per row.
		return mContext.getResources().getDisplayMetrics().widthPixels / 3;
	}

	@Override
	protected int getMaxImageHeight() {
		// Uses the same 1.45 aspect as the slot height. A 1080 px screen gives 360 * 1.45 = 522.
		int width = mContext.getResources().getDisplayMetrics().widthPixels / 3;
		float height = width * 1.45f;
		return (int) height;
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
