/*
 * Pull-to-refresh list. onTouchEvent resizes the header by the finger's movement while the list is
 * at its top, and on release either starts a refresh or animates the header shut. onScroll and the
 * footer click go through startLoadMore. The flags m_pull_refreshing and m_pull_loading block
 * repeat callbacks and drive updateHeader and updateFooter until the caller clears them with
 * reset. The header's visible height lives in its content's layout params.
 */
package com.cysatec.haxiu.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.haxiu.R;

/**
 * ListView with a pull-down refresh header and a load-more footer, both real header/footer rows
 * (so they report id -1). Pulling the header past its full height and letting go refreshes; the
 * list reaching its end, or a tap on the footer, loads the next page. Each asks the listener once
 * until reset().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The pull distance is divided by this, so the header follows the finger at about half speed. */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Duration in milliseconds of every header open or close animation.
	 */
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener m_listener;
	/**
	 * -1 means no gesture is in progress. It is set back on up or cancel so the next event starts
	 * from a fresh baseline.
	 */
	private float m_last_y = -1;

	// 头部：下拉刷新
	private View m_header_view;
	private View m_header_content;
	private ImageView m_header_arrow;
	private ImageView m_header_progress;
	private TextView m_header_hint;
	private TextView m_header_time;
	/**
	 * Full header height in pixels. It is the threshold for "release to refresh" and the height
	 * where a refreshing header rests.
	 */
	private int m_header_height;
	private ValueAnimator m_header_anim;
	private boolean m_enable_pull_refresh = true;
	private boolean m_pull_refreshing = false;

	// 尾部：加载更多
	private View m_footer_view;
	private View m_footer_content;
	private View m_footer_loading;
	private ImageView m_footer_progress;
	private TextView m_footer_hint;
	/**
	 * Off by default; setPullLoadEnable(true) is needed before the footer shows its content or
	 * loads anything.
	 */
	private boolean m_enable_pull_load = false;
	private boolean m_pull_loading = false;

	public XListView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		m_header_height = getResources().getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);

		m_header_view = inflater.inflate(R.layout.layout_xlistview_header, this, false);
		m_header_content = m_header_view.findViewById(R.id.xlistview_header_content);
		m_header_arrow = (ImageView) m_header_view.findViewById(R.id.xlistview_header_arrow);
		m_header_progress = (ImageView) m_header_view.findViewById(R.id.xlistview_header_progressbar);
		m_header_hint = (TextView) m_header_view.findViewById(R.id.xlistview_header_hint_textview);
		m_header_time = (TextView) m_header_view.findViewById(R.id.xlistview_header_time);
		// The header and footer are added before any adapter is set, which ListView requires on
		// older platforms.
		addHeaderView(m_header_view);

		m_footer_view = inflater.inflate(R.layout.layout_xlistview_footer, this, false);
		m_footer_content = m_footer_view.findViewById(R.id.xlistview_footer_content);
		m_footer_loading = m_footer_view.findViewById(R.id.xlistview_footer_loading);
		m_footer_progress = (ImageView) m_footer_view.findViewById(R.id.xlistview_footer_progressbar);
		m_footer_hint = (TextView) m_footer_view.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer content requests the next page through the same guards as reaching
		// the end.
		m_footer_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(m_footer_view);

		// Starts with the footer content hidden and the footer widgets in their idle state.
		setPullLoadEnable(false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		m_listener = listener;
	}

	/**
	 * Turned off, pulling the list down no longer opens the header.
	 */
	public void setPullRefreshEnable(boolean enable) {
		m_enable_pull_refresh = enable;
	}

	/**
	 * Turning it off hides the footer's content, so the footer row takes no space.
	 */
	public void setPullLoadEnable(boolean enable) {
		m_enable_pull_load = enable;
		// GONE is applied to the content, not the footer view, so the footer row stays in the list
		// but collapses.
		m_footer_content.setVisibility(enable ? View.VISIBLE : View.GONE);
		updateFooter();
	}

	/**
	 * @param drawableId 刷新时播放的动画(animation-list)
	 */
	public void setHeaderProgressDrawable(int drawableId) {
		m_header_progress.setImageResource(drawableId);
		// Updates the header at once, so a new animation starts immediately if a refresh is
		// already running.
		updateHeader();
	}

	public void setFootProgressDrawable(int drawableId) {
		m_footer_progress.setImageResource(drawableId);
		updateFooter();
	}

	public void setHeaderBackgound(int color) {
		m_header_view.setBackgroundColor(color);
	}

	public void setFootBackgound(int color) {
		m_footer_view.setBackgroundColor(color);
	}

	public void setLastUpdateTime(String time) {
		m_header_time.setText(time);
	}

	/**
	 * Ends a refresh or a load-more: the header closes and the footer shows its hint again, and
	 * the listener may be asked again.
	 */
	public void reset() {
		if (m_pull_refreshing) {
			m_pull_refreshing = false;
			updateHeader();
			// The header closes only when a refresh was running; a reset after load-more leaves it
			// alone.
			animateHeader(0);
		}
		if (m_pull_loading) {
			m_pull_loading = false;
			updateFooter();
		}
	}

	/**
	 * Opens the header to px and then refreshes through the listener, as if the user had pulled.
	 */
	public void autoRefresh(int px) {
		// Jumps to the top so the opened header is on screen; m_listener must be set beforehand.
		setSelection(0);
		m_pull_refreshing = true;
		updateHeader();
		// Unlike a pull, px is not tied to the header height; for example, 0 refreshes with the
		// header shut.
		animateHeader(px);
		m_listener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An event that arrives without a DOWN still gets a baseline here, so its first delta is
		// 0.
		if (m_last_y == -1) {
			m_last_y = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_last_y = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - m_last_y;
			m_last_y = ev.getRawY();
			// Only at the top of the list: pulling down opens the header, pushing up closes it.
			if (m_enable_pull_refresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// For example, a 90px finger move opens the header by 50px (90 / 1.8).
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				// Keeps the header row pinned at the top while it grows, instead of letting the
				// list scroll away.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_last_y = -1;
			if (m_enable_pull_refresh && getFirstVisiblePosition() == 0) {
				// A release beyond full height starts a refresh only once; releasing again during
				// a refresh does not call the listener.
				if (!m_pull_refreshing && getVisibleHeight() > m_header_height) {
					m_pull_refreshing = true;
					updateHeader();
					m_listener.onRefresh();
				}
				// While refreshing the header stays open at its full height, otherwise it closes.
				if (m_pull_refreshing) {
					// A refreshing header pulled past full height springs back to it, while one
					// left at less than full height stays where it is.
					if (getVisibleHeight() > m_header_height) {
						animateHeader(m_header_height);
					}
				} else {
					animateHeader(0);
				}
			}
			break;
		}
		// The event is always passed on, so normal scrolling and clicks continue.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The last row (the footer) showing means the list has reached its end. An empty list has
	 * nothing to continue, so it never loads more.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem + visibleItemCount >= totalItemCount means the last row, the footer, is
		// on screen; for example, rows 8 through 11 visible out of 12 gives 8 + 4 >= 12.
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		// Nothing happens while load-more is disabled, or while a load is waiting for reset.
		if (m_enable_pull_load && !m_pull_loading) {
			m_pull_loading = true;
			updateFooter();
			m_listener.onLoadMore();
		}
	}

	private int getVisibleHeight() {
		// Reads the layout param directly, so the value is the height last set in pixels, not a
		// measured one.
		return m_header_content.getLayoutParams().height;
	}

	/**
	 * The content box keeps its children at its bottom, so a partly open header shows their
	 * lower part. Past the full height the hint changes to "release to refresh".
	 */
	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = m_header_content.getLayoutParams();
		// Negative heights clamp to 0, so pushing up can close the header but never give it a
		// negative height.
		lp.height = height < 0 ? 0 : height;
		m_header_content.setLayoutParams(lp);
		// Calling updateHeader on every change keeps the arrow and hint in step with the
		// threshold.
		updateHeader();
	}

	private void animateHeader(int to) {
		// A running animation is cancelled first, so two animators never set the height at once.
		if (m_header_anim != null) {
			m_header_anim.cancel();
		}
		// Animates from the current height to the target, for example 300 to 0 over 400 ms after a
		// short release.
		m_header_anim = ValueAnimator.ofInt(getVisibleHeight(), to);
		m_header_anim.setDuration(SCROLL_DURATION);
		m_header_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		m_header_anim.start();
	}

	/**
	 * 刷新中：动画+正在加载；否则箭头，超过头部高度时箭头向上、松开刷新
	 */
	private void updateHeader() {
		if (m_pull_refreshing) {
			m_header_arrow.setVisibility(View.INVISIBLE);
			showProgress(m_header_progress, true);
			m_header_hint.setText(R.string.xlistview_header_hint_loading);
		} else {
			// ready turns true only once the height is above m_header_height; at exactly the full
			// height the hint is still the normal one.
			boolean ready = getVisibleHeight() > m_header_height;
			m_header_arrow.setVisibility(View.VISIBLE);
			m_header_arrow.setRotation(ready ? 180 : 0);
			showProgress(m_header_progress, false);
			m_header_hint.setText(ready ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void updateFooter() {
		// While loading, the spinner row shows and the hint hides; otherwise the reverse.
		m_footer_loading.setVisibility(m_pull_loading ? View.VISIBLE : View.GONE);
		m_footer_hint.setVisibility(m_pull_loading ? View.GONE : View.VISIBLE);
		showProgress(m_footer_progress, m_pull_loading);
	}

	private void showProgress(ImageView progress, boolean show) {
		// INVISIBLE keeps the image's space, so the layout does not shift when it toggles.
		progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		// The drawable must be an AnimationDrawable. Visibility and animation are switched
		// together so that a hidden spinner is not left running.
		AnimationDrawable anim = (AnimationDrawable) progress.getDrawable();
		if (show) {
			anim.start();
		} else {
			anim.stop();
		}
	}
}
