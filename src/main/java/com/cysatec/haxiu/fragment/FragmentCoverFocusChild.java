/*
 * Fills one cover-story page from an item map with a title, a description capped at four lines
 * that ends in a red dot image, an author line, an update date and a downloaded photo. newInstance
 * stores a position and the map in arguments, and onCreate restores them and creates the image
 * worker. onCreateView inflates the layout, onActivityCreated fills it, and onDestroyView cancels
 * the photo download.
 */
package com.cysatec.haxiu.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.cysatec.haxiu.component.CusTextView;
import com.cysatec.haxiu.component.XProgressImageView;

import java.util.HashMap;

public class FragmentCoverFocusChild extends Fragment {
	
	static public FragmentCoverFocusChild newInstance(int position, HashMap<String, Object> item) {
		FragmentCoverFocusChild f = new FragmentCoverFocusChild();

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
		
        // m_maxWidth is the screen width in pixels and m_maxHeight is that width divided by 1.237;
        // a 1080-pixel-wide screen gives about 873.1.
        m_maxWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        m_maxHeight = m_maxWidth/1.237f;
        
		//Initialize ImageWorker
		mImageWorker = ImageWorker.newInstance(getActivity());
	}
	
	/*
	 * 停止加载图片
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Looks the photo view up again from the root kept by onCreateView.
		XProgressImageView m_child_image = (XProgressImageView) m_view_root.findViewById(R.id.cover_content_photo);
		
		m_child_image.cancelWork();
	}

	/**
	 * The Fragment's UI is inflated from the cover item layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		m_view_root = (View) inflater.inflate(
				R.layout.layout_cover_item, container, false);
		
		return m_view_root;
	}
	
	/**
	 * 内容变更通知监听器，加载后显示内容
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		String mark = (String) m_data.get("topDescription");
		// The appended "[dot]" text only holds the place of the image span. For a mark of "abc"
		// the string is "abc[dot]", and the span covers indexes 3 to 8.
		SpannableString spannableString = new SpannableString(mark + "[dot]");
		Drawable drawable = getResources().getDrawable(R.drawable.ic_red_dot);
		// A drawable's bounds start empty, so they must be set for the ImageSpan to draw it; the
		// intrinsic size keeps the icon at its own dimensions.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the dot join the span.
		spannableString.setSpan(span, mark.length(), mark.length()+"[dot]".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		
		TextView tv = ((TextView) m_view_root
				.findViewById(R.id.cover_content_title));
		tv.setText((String) this.m_data.get("topTitle"));

		/*
		 * 描述内容进行多行排版
		 */
		CusTextView descriptionView = (CusTextView) m_view_root
				.findViewById(R.id.cover_content_description);
		descriptionView.setMaxLines(4);
		// Adds 6 pixels to each line and multiplies the line height by 1.5.
		descriptionView.setLineSpacing(6f, 1.5f);
		descriptionView.setText(spannableString);

		/*
		 * 设置作者名称
		 */
		tv = ((TextView) m_view_root.findViewById(R.id.cover_content_avatar));
		tv.setText("文/" + (String) this.m_data.get("topWriter"));

		tv = ((TextView) m_view_root.findViewById(R.id.cover_content_datetime));
		tv.setText((String) this.m_data.get("topUpdateDate"));

		XProgressImageView m_child_image = (XProgressImageView) m_view_root.findViewById(R.id.cover_content_photo);
		// FIT_XY stretches the photo to fill the view and ignores its aspect ratio.
		m_child_image.setScaleType(ImageView.ScaleType.FIT_XY);
		m_child_image.downloadImage((((String) this.m_data.get("topImgUrl"))
				.trim()), mImageWorker);
	}


	/**
	 * The image download and cache workder
	 */
	protected ImageWorker mImageWorker;

	/*
	 * 子页面位置
	 */
	private int position = 0;
	
	private float m_maxWidth;
	
	private float m_maxHeight;
		
	private HashMap<String, Object> m_data = null;
	
	private View m_view_root;

}
