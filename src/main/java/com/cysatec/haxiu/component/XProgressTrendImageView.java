/*
 * Shows a progress overlay while an ImageWorker loads a bitmap into a plain ImageView, then swaps
 * the overlay for the image, with no animation. The views come from the trend layout, which is
 * inflated without a parent and added at full width and content height. Each download callback
 * posts its visibility change to a main-looper Handler. A start hides the image with GONE; an
 * error hides it with INVISIBLE. A progress of 100 or more, or a finish, shows the image and
 * removes the overlay.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.cysatec.haxiu.app.bitmapfun.cache.OnDownloadListener;

import java.io.File;

public class XProgressTrendImageView extends LinearLayout {

	private ProgressBar m_progress;
	private RelativeLayout mContainer;
	private ImageView m_image_content;
	private ViewGroup m_progress_group;
	private String m_Url;
	private ImageWorker mImageWorker;
	
	

	public XProgressTrendImageView(Context context) {
		super(context);
		m_context = context;
		initViews();
	}

	public XProgressTrendImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		initViews();
	}

	private Context m_context;
	private boolean isLoading = false;
	private Handler mainHandler;
	private void initViews() {
		// The download callbacks post all view changes here, so they run on the main thread.
		mainHandler = new Handler(m_context.getMainLooper());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Inflated with a null parent; lp is applied when the container is added below.
		mContainer = (RelativeLayout) LayoutInflater
				.from(m_context)
				.inflate(R.layout.layout_xprogress_trend, null);
		m_progress = (ProgressBar) mContainer
				.findViewById(R.id.ximage_progressBar1);
		m_progress_group = (ViewGroup) mContainer
				.findViewById(R.id.ximage_progress_layout);
		m_image_content = (ImageView) mContainer
				.findViewById(R.id.ximage_content);
		
		// The maximum of 100 matches the threshold in onProgress. The starting progress is left at
		// whatever the layout sets.
		m_progress.setMax(100);
		addView(mContainer, lp);
	}
	
	public void setScaleType(ImageView.ScaleType type)
	{
		m_image_content.setScaleType(type);
	}

	public void cancelWork() 
	{
		ImageWorker.cancelWork(m_image_content);
		m_image_content.setImageDrawable(null);
	}

	public void downloadImage(String url, ImageWorker imageWorker) {

		// An empty URL returns before anything changes; a null url throws on equals.
		if (url.equals(""))
			return;
				
		mImageWorker = imageWorker;
		// Every carriage return and newline is removed; for example, "a/b\r\n.jpg" becomes
		// "a/b.jpg".
		String Url = url.replaceAll("\n", "").replaceAll("\r", "");
		
		// A null worker skips loading, but the stored worker is still replaced with null.
		if (imageWorker != null) {
			imageWorker.loadBitmap(Url, m_image_content,
					new OnDownloadListener() {

						@Override
						public void onStart() {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									m_progress_group.setVisibility(View.VISIBLE);
									// GONE removes the image from layout, so while loading the
									// view is only as tall as the progress group.
									m_image_content.setVisibility(View.GONE);
								}
							});
						}

						@Override
						public void onProgress(final int progress) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// Below 100 only the bar moves; 100 or more ends the loading
									// display in the same way as onFinish.
									if (progress < 100) {
										m_progress.setProgress(progress);
									} else {
										m_progress_group.setVisibility(View.GONE);
										m_image_content
												.setVisibility(View.VISIBLE);
									}
								}
							});
						}

						@Override
						public void onFinish(File file) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									m_progress_group.setVisibility(View.GONE);
									m_image_content.setVisibility(View.VISIBLE);
								}
							});
						}

						@Override
						public void onError() {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									m_progress_group.setVisibility(View.VISIBLE);
									// INVISIBLE keeps the image's space while the progress group
									// stays visible at its last value.
									m_image_content.setVisibility(View.INVISIBLE);
								}
							});
						}
					});
		}
	}
}
