/*
 * Adds comment behaviour on top of the switcher pager: the comment error layout, a tap on its tip
 * that leads to the subclass's openInputMode, and a reload on every resume.
 */
package com.cysatec.haxiu.fragment;

import android.os.Bundle;
import android.view.View;

import com.cysatec.haxiu.R;

/**
 * Base of the comment screens. It is a BaseSwitcherPagerFragment whose error pager is
 * layout_load_err_new_comment: when an article has no comments, a tap on its comment_tips opens
 * the input mode of the subclass.
 */
public abstract class BaseSwitcherCommentFragment extends BaseSwitcherPagerFragment {

	/*
	 * 打开评论输入
	 */
	protected abstract void openInputMode();

	@Override
	protected int getErrorPagerLayout() {
		return R.layout.layout_load_err_new_comment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This comes after super, so the base class has finished its own setup before comment_tips
		// is looked up.
		super.onActivityCreated(savedInstanceState);
		// The error pager is child 1 of the switcher, so comment_tips is found through it.
		getViewSwitcher().findViewById(R.id.comment_tips).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openInputMode();
					}
				});
	}

	/*
	 * 每次显示都向服务器请求第一页评论，新写的评论随即可见
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}
}
