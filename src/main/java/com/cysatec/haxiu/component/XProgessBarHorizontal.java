/*
 * Inflates a layout that holds a ProgressBar and adds it at full size to this view; callers only
 * call setProgress. The bar's maximum is fixed at 100, so callers pass a percentage.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cysatec.haxiu.R;

public class XProgessBarHorizontal extends LinearLayout{

	private RelativeLayout mContainer;
	private RelativeLayout.LayoutParams lp;
	private ProgressBar progress;
	private boolean mEnable = true;
	private int count = 0;
	private int Max = 0;
	private View view_wait;
	private View view_reload;
	private Handler handler = new Handler();

	public XProgessBarHorizontal(Context context) {
		super(context);
		initView(context);
	}

	public XProgessBarHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context)
	{
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Inflated with a null parent, so the layout root's own params are dropped and lp,
		// match_parent in both directions, is applied by addView.
		mContainer = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.layout_progress_alltotal, null);
		progress=(ProgressBar)mContainer.findViewById(R.id.progressBar1);
		addView(mContainer, lp);
		progress.setMax(100);
	}
	
	/**
	 * The value goes straight to the ProgressBar, which clamps it to 0..100; for example, 150
	 * shows a full bar.
	 */
	public void setProgress(int progress)
	{
		this.progress.setProgress(progress);
	}

}
