/*
 * Shows a progress overlay in place of an ImageView while an ImageWorker loads a bitmap into it,
 * then swaps the two. downloadImage strips line breaks from the URL and passes a listener whose
 * callbacks each post a visibility change to a main-looper Handler, so the views are changed on
 * the UI thread. The start and error states show the progress group and hide the image. A progress
 * of 100 or more, or a finish, does the reverse. cancelWork stops the worker's pending load for
 * the image view and clears its drawable.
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

public class XProgressBigPicture extends LinearLayout {

	private ProgressBar m_progress;
	private RelativeLayout mContainer;
	private ImageView m_image_content;
	private ViewGroup m_progress_group;
	private String m_Url;
	private ImageWorker mImageWorker;

	public XProgressBigPicture(Context context) {
		super(context);
		m_context = context;
		initViews();
	}

	public XProgressBigPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		initViews();
	}

	private Context m_context;
	private boolean isLoading = false;
	private Handler mainHandler;

	private void initViews() {
		// All view updates from the download callbacks are posted here, so they run on the main
		// thread.
		mainHandler = new Handler(m_context.getMainLooper());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Inflated with attachToRoot true, so the layout's views become direct children of this
		// view.
		LayoutInflater
				.from(m_context)
				.inflate(R.layout.layout_xprogress_viewpoint, this, true);

		m_progress_group = (ViewGroup) findViewById(R.id.ximage_progress_layout);
		m_progress = (ProgressBar) findViewById(R.id.ximage_progressBar1);
		m_image_content = (ImageView) findViewById(R.id.ximage_content);

		// This is the state before any download starts. INVISIBLE keeps the image's space in the
		// layout while it is hidden.
		m_progress_group.setVisibility(View.VISIBLE);
		m_image_content.setVisibility(View.INVISIBLE);

		m_progress.setMax(100);
	}

	public void setScaleType(ImageView.ScaleType type) {
		m_image_content.setScaleType(type);
	}

	public void cancelWork() {
		ImageWorker.cancelWork(m_image_content);
		m_image_content.setImageDrawable(null);
	}

	public void downloadImage(String url, ImageWorker imageWorker) {

		// An empty URL returns before any field or view changes; a null url throws on the equals
		// call.
		if (url.equals(""))
			return;
		mImageWorker = imageWorker;
		// Removes every newline and carriage return in the string; for example, "a/b\r\n.jpg"
		// becomes "a/b.jpg".
		String Url = url.replaceAll("\n", "").replaceAll("\r", "");
		// With a null worker nothing loads and the views keep their current state, but
		// mImageWorker is still overwritten with null.
		if (imageWorker != null) {
			imageWorker.loadBitmap(Url, m_image_content,
					new OnDownloadListener() {

						@Override
						public void onStart() {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									m_progress_group.setVisibility(View.VISIBLE);
									m_image_content
											.setVisibility(View.INVISIBLE);
								}
							});
						}

						@Override
						public void onProgress(final int progress) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// Values below 100 only move the bar; 100 or more ends the
									// loading display in the same way as onFinish.
									if (progress < 100) {
										m_progress.setProgress(progress);
									} else {
										m_progress_group
												.setVisibility(View.INVISIBLE);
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
									m_progress_group
											.setVisibility(View.INVISIBLE);
									m_image_content
											.setVisibility(View.VISIBLE);
								}
							});
						}

						@Override
						public void onError() {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// The progress group stays visible with the bar at the last
									// value it reached, because nothing resets it.
									m_progress_group.setVisibility(View.VISIBLE);
									m_image_content
											.setVisibility(View.INVISIBLE);
								}
							});
						}
					});
		}
	}
}
