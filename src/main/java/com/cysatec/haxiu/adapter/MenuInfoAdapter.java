/*
 * Feeds a list view in which each row shows two channels side by side, so row r covers channels 2r
 * and 2r+1 of the flat list. Each half shows the "channelTitle" text, the "channelETitle" text in
 * upper case, and a radio button tagged with that channel's flat index. One shared
 * OnCheckedChangeListener set from outside is attached to every button, and the tag lets it tell
 * which channel was toggled. setSelected stores the chosen flat index and redraws, which
 * highlights that channel's texts and unchecks the buttons of the others. setData loads channels
 * only into an empty list.
 */
package com.cysatec.haxiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.webservice.WebViewCache;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuInfoAdapter extends BaseAdapter {
	private int selected = 0;
	private Context mcontext;
	private LayoutInflater mInflater;
	private WebViewCache webCache;
	private ArrayList<HashMap<String, Object>> list;
	private Bitmap default_Portrait;
	/**
	 * Attached only when a row view is first inflated, so setOnCheckedChangeListener must be
	 * called before the list creates its rows. Recycled rows keep the listener they got at
	 * inflation.
	 */
	private CompoundButton.OnCheckedChangeListener m_listener;
	private ListView mlistview;

	public MenuInfoAdapter(Context context) {
		mcontext = context;
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<HashMap<String, Object>>();
	}

	@Override
	public int getCount() {
		int nsize = 0;
		if (list != null) {
			// Rounds up to whole rows of two: 5 channels give 5 / 2 + 1 = 3 rows, 4 give 2, and 0
			// give 0.
			int mod = list.size() % 2;
			if (mod != 0) {
				nsize = list.size() / 2 + 1;
			} else {
				nsize = list.size() / 2;
			}
		}
		return nsize;
	}

	public ArrayList<HashMap<String, Object>> getData() {
		return list;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		// Takes a flat channel index; getView passes position * 2 or position * 2 + 1.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(final ArrayList<HashMap<String, Object>> data) {
		// Channels are copied only while the list is empty, so once filled, any later call is
		// ignored and never replaces or adds to it. A null data is ignored too. The view is
		// notified only after a copy.
		if (null != data) {
			if (list.size() == 0) {
				int size = data.size();
				for (int i = 0; i < size; i++) {
					list.add(data.get(i));
				}
				notifyDataSetChanged();
			}
		}
	}

	public void setSelected(int sel) {
		selected = sel;
		// Notifies so every visible row rebinds and moves the highlight to the new index.
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		m_listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int size = list.size();
		// Row 2, for example, covers indexes 4 and 5.
		int first_position = position * 2 + 0;
		int second_position = position * 2 + 1;

		HashMap<String, Object> item = getItem(position);

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.layout_rightmenu_item,
					null);
			holder = new ViewHolder();

			holder.tv_name_cn_first = (TextView) convertView
					.findViewById(R.id.tv_channel_title_cn_first);
			holder.tv_name_en_first = (TextView) convertView
					.findViewById(R.id.tv_channel_title_en_first);
			holder.rb_channel_first = (RadioButton) convertView
					.findViewById(R.id.rb_item_first);
			holder.rb_channel_first.setOnCheckedChangeListener(m_listener);

			holder.tv_name_cn_second = (TextView) convertView
					.findViewById(R.id.tv_channel_title_cn_second);
			holder.tv_name_en_second = (TextView) convertView
					.findViewById(R.id.tv_channel_title_en_second);
			holder.rb_channel_second = (RadioButton) convertView
					.findViewById(R.id.rb_item_second);
			holder.rb_channel_second.setOnCheckedChangeListener(m_listener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A last row with one channel hides its empty second slot, whose button carries no index.
		convertView.findViewById(R.id.article_icon_second).setVisibility(second_position < size ? View.VISIBLE : View.INVISIBLE);

		if (first_position < size) {
			HashMap<String, Object> item1 = getItem(first_position);
			holder.tv_name_cn_first.setText((String) item1.get("channelTitle"));

			// toUpperCase runs on the raw map value, so a channel without "channelETitle" throws
			// NullPointerException here.
			String Str_first = ((String) item1.get("channelETitle"))
					.toUpperCase();
			holder.tv_name_en_first.setText(Str_first);

			// The button carries its flat index, so the shared listener can read which channel it
			// belongs to.
			holder.rb_channel_first.setTag(first_position);

			// The selected channel only gets its texts highlighted, and its button is left as it
			// is. Every other channel is unhighlighted and unchecked, so a recycled row does not
			// keep a checked button for the wrong channel.
			if (first_position == selected) {
				holder.tv_name_cn_first.setSelected(true);
				holder.tv_name_en_first.setSelected(true);
			} else {
				holder.tv_name_cn_first.setSelected(false);
				holder.tv_name_en_first.setSelected(false);
				holder.rb_channel_first.setChecked(false);
			}
		}

		// Same steps as the first slot, for index position * 2 + 1, run only when that channel
		// exists.
		if (second_position < size) {

			HashMap<String, Object> item2 = getItem(second_position);
			holder.tv_name_cn_second.setText((String) item2
					.get("channelTitle"));

			String Str_second = ((String) item2.get("channelETitle"))
					.toUpperCase();
			holder.tv_name_en_second.setText(Str_second);

			holder.rb_channel_second.setTag(second_position);

			if (second_position == selected) {
				holder.tv_name_cn_second.setSelected(true);
				holder.tv_name_en_second.setSelected(true);
			} else {
				holder.tv_name_cn_second.setSelected(false);
				holder.tv_name_en_second.setSelected(false);
				holder.rb_channel_second.setChecked(false);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tv_name_cn_first;
		TextView tv_name_en_first;
		RadioButton rb_channel_first;

		TextView tv_name_cn_second;
		TextView tv_name_en_second;
		RadioButton rb_channel_second;
	}
}
