/*
 * Shows one trend image as a pager page. newInstance stores a position and an item map in
 * arguments, and onCreate restores them and creates the image worker. onCreateView builds a new
 * XProgressTrendImageView each time it runs, and onActivityCreated downloads the item's trimmed
 * topImgUrl into it.
 */
package com.cysatec.haxiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.cysatec.haxiu.component.XProgressTrendImageView;

import java.util.HashMap;

public class FragmentTrendFocusChild extends Fragment {

	static public FragmentTrendFocusChild newInstance(int position, HashMap<String, Object> item) {
		FragmentTrendFocusChild f = new FragmentTrendFocusChild();

		// Supply position and data as arguments.
		Bundle args = new Bundle();
		args.putInt("position", position);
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
			// Unchecked cast, because the Bundle returns the map as a Serializable.
			m_data = (HashMap<String, Object>) bundle.getSerializable("data");
		}

		// Initialize ImageWorker
		mImageWorker = ImageWorker.newInstance(getActivity());
	}

	/**
	 * The Fragment's UI is just the trend image view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created here rather than in onCreate, so each view creation gets its own image view.
		m_focus_image = new XProgressTrendImageView(getActivity());
		
		return m_focus_image;
	}	

	/**
	 * 内容变更通知监听器，加载后显示内容
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so m_focus_image is already set; the URL is trimmed of
		// surrounding whitespace first.
		m_focus_image.downloadImage((((String) this.m_data.get("topImgUrl"))
				.trim()), mImageWorker);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * The image download and cache workder
	 */
	protected ImageWorker mImageWorker;

	/*
	 * 子页面位置
	 */
	private int position = 0;

	private XProgressTrendImageView m_focus_image;

	private HashMap<String, Object> m_data = null;
}
