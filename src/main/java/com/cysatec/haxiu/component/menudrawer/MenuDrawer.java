/*
 * Wraps an activity's window content in a FrameLayout that also holds a right-side menu panel, and
 * opens or closes that panel with a horizontal slide. attach() must run first: it builds the
 * drawer, moves the decor view's first child into m_content and puts the drawer in its place. The
 * panel's visibility is the only open/closed state. toggleMenu, closeMenu, openMenu and the touch
 * handling all read it through isMenuVisible. Touch events reach onDrag through both
 * onInterceptTouchEvent and onTouchEvent; onDrag records the down point and decides whether a tap
 * closes the menu or a swipe opens it.
 */
package com.cysatec.haxiu.component.menudrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Right-hand drawer around the whole window content. The menu panel lies over the right four
 * fifths of the content and slides in from the right edge; it is VISIBLE while open and GONE while
 * closed.
 */
public class MenuDrawer extends FrameLayout {
	/**
	 * Slide length in milliseconds, used for both opening and closing.
	 */
	private static final int ANIM_DURATION = 250;
	/** Touch mode in which a leftward swipe anywhere opens the menu. */
	public static final int TOUCH_MODE_FULLSCREEN = 2;

	private Activity m_activity;
	private FrameLayout m_content;
	private FrameLayout m_menu;
	private int m_menu_width;
	/**
	 * 0 by default, so swipes do nothing until setTouchMode(TOUCH_MODE_FULLSCREEN) is called.
	 */
	private int m_touch_mode = 0;
	private int m_touch_slop;
	/**
	 * Where the current gesture went down, in drawer coordinates; ACTION_MOVE measures the swipe
	 * from here.
	 */
	private float m_down_x;
	private float m_down_y;

	private MenuDrawer(Activity activity) {
		super(activity);
		m_activity = activity;
		m_touch_slop = ViewConfiguration.get(activity).getScaledTouchSlop();
		// Four fifths of the screen width in pixels, e.g. 1080 gives 864. The same value sizes the
		// panel, is the slide distance and sets the close-tap boundary in onDrag.
		m_menu_width = getResources().getDisplayMetrics().widthPixels * 4 / 5;

		m_content = new FrameLayout(activity);
		// Added first so it is drawn beneath the menu, which is added second.
		addView(m_content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		m_menu = new FrameLayout(activity);
		// Taps on empty parts of the menu must not reach the content underneath.
		m_menu.setClickable(true);
		// The drawer starts closed.
		m_menu.setVisibility(View.GONE);
		addView(m_menu, new LayoutParams(m_menu_width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/**
	 * Moves the window's content (the decor view's child) into the drawer and puts the drawer in
	 * its place, so Activity.findViewById still finds every view. Only the right-hand window
	 * drawer exists, so the drag mode and the position are not read.
	 */
	public static MenuDrawer attach(Activity activity, int dragMode, Position position) {
		MenuDrawer drawer = new MenuDrawer(activity);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		// The child must leave the decor before it can join another parent; addView throws for a
		// view that still has one.
		decor.removeView(decorChild);
		drawer.m_content.addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Index 0 puts the drawer where the content was, below any other decor children.
		decor.addView(drawer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return drawer;
	}

	/**
	 * The window content sits inside the drawer, so this is the activity's own setContentView.
	 */
	public void setContentView(int layoutResId) {
		m_activity.setContentView(layoutResId);
	}

	public void setMenuView(View view) {
		// Only one menu view is kept; an earlier one is removed.
		m_menu.removeAllViews();
		m_menu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param mode 0: the menu opens only through toggleMenu; 2: a leftward swipe anywhere opens it
	 */
	public void setTouchMode(int mode) {
		m_touch_mode = mode;
	}

	public void setHardwareLayerEnabled(boolean enabled) {
		// A hardware layer keeps the panel as a cached texture, which it reuses while it slides;
		// NONE draws it normally.
		m_menu.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
	}

	public void toggleMenu() {
		if (isMenuVisible()) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public void closeMenu() {
		if (isMenuVisible()) {
			// A GONE child is still drawn while its animation runs, so it slides out.
			slideMenu(0, m_menu_width);
			m_menu.setVisibility(View.GONE);
		}
	}

	private void openMenu() {
		// The panel is made visible before the slide so it is drawn from the first frame, starting
		// a full width off the right edge.
		m_menu.setVisibility(View.VISIBLE);
		slideMenu(m_menu_width, 0);
	}

	private boolean isMenuVisible() {
		return m_menu.getVisibility() == View.VISIBLE;
	}

	private void slideMenu(int fromX, int toX) {
		// X offsets are relative to the panel's laid-out place at the right edge: m_menu_width is
		// fully off screen and 0 is in place.
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, 0, 0);
		anim.setDuration(ANIM_DURATION);
		m_menu.startAnimation(anim);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here takes the gesture from the children, which get ACTION_CANCEL, and
		// sends its later events to onTouchEvent.
		return onDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onDrag(ev);
		// Always consumes, so once the drawer has taken a gesture it receives the rest of it.
		return true;
	}

	/**
	 * With the menu open, a touch beside it closes it. In touch mode 2 a mostly horizontal
	 * leftward swipe opens it; the threshold is twice the touch slop, so a child that scrolls
	 * sideways (a pager) claims the swipe first. Returns whether the drawer takes the gesture.
	 */
	private boolean onDrag(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_down_x = ev.getX();
			m_down_y = ev.getY();
			// The panel covers x from getWidth() - m_menu_width to getWidth(). For example, a 1080
			// px drawer with an 864 px panel closes on a down at x < 216.
			if (isMenuVisible() && m_down_x < getWidth() - m_menu_width) {
				closeMenu();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = m_down_x - ev.getX();
			if (m_touch_mode == TOUCH_MODE_FULLSCREEN && !isMenuVisible()
					&& dx > m_touch_slop * 2 && dx > Math.abs(ev.getY() - m_down_y) * 2) {
				openMenu();
				return true;
			}
			break;
		}
		// Other actions, and downs or moves that match neither case, leave the gesture to the
		// children.
		return false;
	}
}
