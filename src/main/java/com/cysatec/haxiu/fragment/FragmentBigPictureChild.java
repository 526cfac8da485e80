/*
 * Shows one full-size picture as a pager page. newInstance packs a position and an item map into
 * arguments, and onCreate unpacks them and builds the picture view. onActivityCreated then starts
 * downloading the item's infoIconUrl into that view, and onDestroyView cancels the download.
 */
package com.cysatec.haxiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.cysatec.haxiu.component.XProgressBigPicture;

import java.util.HashMap;

public class FragmentBigPictureChild extends Fragment {

	static public FragmentBigPictureChild newInstance(int position,
			HashMap<String, Object> item) {
		FragmentBigPictureChild f = new FragmentBigPictureChild();

		// Supply position and data as arguments.
		Bundle args = new Bundle();
		args.putInt("position", position);
		// The map goes into the Bundle as Serializable; onActivityCreated later reads its
		// infoIconUrl entry.
		args.putSerializable("data", item);
		f.setArguments(args);

		return f;
	}

	/**
	 * When creating, retrieve this instance's position and data from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("position");
			m_data = (HashMap<String, Object>) bundle
					.getSerializable("data");
		}

		// Initialize ImageWorker
		mImageWorker = ImageWorker.newInstance(getActivity());

		// Built once in onCreate, so onCreateView returns this same view instead of inflating a
		// layout.
		m_Big_image = new XProgressBigPicture(getActivity());
	}

	/**
	 * The Fragment's UI is just the big picture view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return m_Big_image;
	}
	
	/**
	 * 内容变更通知监听器，加载后显示内容
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		m_Big_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// The URL is trimmed of surrounding whitespace before the download starts.
		m_Big_image
		.downloadImage(
				((String) this.m_data
						.get("infoIconUrl"))
						.trim(), mImageWorker);
	}	

	/*
	 * 停止加载图片
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if(null != m_Big_image ){
			// Stops any pending download once the view is gone.
			m_Big_image .cancelWork();
		}
	}

	/**
	 * The image download and cache workder
	 */
	protected ImageWorker mImageWorker;

	/*
	 * 子页面位置
	 */
	private int position = 0;

	private XProgressBigPicture m_Big_image;

	private HashMap<String, Object> m_data = null;

}
