/*
 * Loads an image through an ImageWorker while a progress overlay takes its place, then shows the
 * image with a 500 ms fade-in. Each download callback posts its view changes to a main-looper
 * Handler. During loading the MyImageView is GONE, so it takes no space. When progress reaches 100
 * or more, the overlay is removed and the fade runs. The container is inflated without a parent
 * and added at full width and content height. cancelWork stops the worker's pending load for the
 * image and clears its drawable.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cysatec.haxiu.R;
import com.cysatec.haxiu.app.bitmapfun.cache.ImageWorker;
import com.cysatec.haxiu.app.bitmapfun.cache.OnDownloadListener;

import java.io.File;

public class XProgressImageView extends LinearLayout {

	private RelativeLayout mContainer;
	private MyImageView m_image_content;
	private ProgressBar m_progress;
	private ViewGroup m_progress_group;
	private String m_Url;
	private ImageWorker mImageWorker;
	private AlphaAnimation m_AlphaAnim;

	public XProgressImageView(Context context) {
		super(context);
		m_context = context;
		initViews();
	}

	public XProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		initViews();
	}

	private Context m_context;
	private boolean isLoading = false;
	private Handler mainHandler;
	private void initViews() {
		// All callback view updates are posted here, so they run on the main thread.
		mainHandler = new Handler(m_context.getMainLooper());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Inflated with a null parent; the match_parent-width, wrap_content-height lp above is
		// applied only by addView at the end of this method.
		mContainer = (RelativeLayout) LayoutInflater
				.from(m_context)
				.inflate(R.layout.layout_xprogress_imageview, null);
		m_progress = (ProgressBar) mContainer
				.findViewById(R.id.ximage_progressBar1);
		m_progress_group = (ViewGroup) mContainer.findViewById(R.id.ximage_progress_layout);
		m_image_content = (MyImageView) mContainer
				.findViewById(R.id.ximage_content);
		
		// fade the image in once loading has finished
		m_AlphaAnim=new AlphaAnimation(0, 1);
		// The alpha goes from 0, fully transparent, to 1, opaque, over 500 ms.
		m_AlphaAnim.setDuration(500);
		// All three callbacks are empty, so nothing happens when the fade ends.
		m_AlphaAnim.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});
		// setAnimation only attaches the fade for the first draw. It runs again when the image is
		// started with it at 100 percent progress.
		m_image_content.setAnimation(m_AlphaAnim);
		
		// The bar starts at 0 of a maximum of 100, the same scale as the 100 threshold in
		// onProgress.
		m_progress.setProgress(0);
		m_progress.setMax(100);
		
		addView(mContainer, lp);
	}
	
	public void setScaleType(ImageView.ScaleType type)
	{
		m_image_content.setScaleType(type);
	}

	public void cancelWork() {
		ImageWorker.cancelWork(m_image_content);
		m_image_content.setImageDrawable(null);
	}

	public void downloadImage(String url, ImageWorker imageWorker) {

		// An empty URL returns at once; a null url throws on the equals call.
		if (url.equals(""))
			return;

		mImageWorker = imageWorker;
		// Strips every line break, so "a/b\r\n.jpg" becomes "a/b.jpg".
		String Url = url.replaceAll("\n", "").replaceAll("\r", "");

		// With a null worker nothing loads, although mImageWorker is still set to null.
		if (imageWorker != null) {
			imageWorker.loadBitmap(Url, m_image_content,
					new OnDownloadListener() {

						@Override
						public void onStart() {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									m_progress_group.setVisibility(View.VISIBLE);
									// GONE rather than INVISIBLE, so this wrap_content view takes
									// only the progress group's height while loading.
									m_image_content.setVisibility(View.GONE);
								}
							});
						}

						@Override
						public void onProgress(final int progress) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// Values below 100 only move the bar; 100 or more swaps the
									// views and fades the image in.
									if (progress < 100) {
										m_progress.setProgress(progress);
									} else {
										m_progress_group.setVisibility(View.GONE);
										m_image_content.setVisibility(View.VISIBLE);
										// Replays the fade on every progress report of 100 or
										// more. onFinish shows the image without the fade.
										m_image_content.startAnimation(m_AlphaAnim);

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
									// Unlike onStart, this uses INVISIBLE, so the image keeps its
									// space while the progress group stays visible at its last
									// value.
									m_image_content.setVisibility(View.INVISIBLE);
								}
							});
						}
					});
		}
	}
}
