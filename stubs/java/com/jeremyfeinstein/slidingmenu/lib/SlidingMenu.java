package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the sliding-menu library's SlidingMenu (not served). It holds an activity's menu (behind) view and
 * content (above) view. Showing the menu slides the content to the right, so that the behind offset of it stays in
 * sight, with a shadow at its left edge; the menu is faded by the part of it still covered. With touch mode 0
 * (margin) a swipe from the left margin opens the menu; a touch on the content in sight closes it. Opening and
 * closing are reported to the MenuStateListener (0 open, 1 closed).
 */
public class SlidingMenu extends FrameLayout {

	/** The open listener; MenuStateListener calls it. */
	OnOpenListener openListener;

	/** The close listener; MenuStateListener calls it. The app sets none. */
	OnCloseListener closeListener;

	private final OnPageChangeListener stateListener = new MenuStateListener(this);
	private final FrameLayout behind;
	private final FrameLayout above;
	private final Paint fadePaint = new Paint();
	private final int touchMargin;
	private final int touchSlop;
	private Drawable shadow;
	private int shadowWidth;
	private float fadeDegree;
	private int touchMode;
	private boolean menuShowing;
	/** A touch on the content while the menu shows: the menu closes when it is lifted. */
	private boolean contentTouched;
	/** Where a touch in the left margin started while the content shows, else -1. */
	private float swipeStart = -1;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The shadow width, from a dimension resource. */
	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** The shadow drawn beside the left edge of the content. */
	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** The behind offset, from a dimension resource: the part of the content in sight while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		((LayoutParams) behind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
		behind.requestLayout();
	}

	/** How dark the menu is while the content still covers it (0 to 1). */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** The touch mode of the content: 0 (margin) opens the menu by a swipe from the left margin; others by none. */
	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	/** The open listener. */
	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	/** Whether the menu shows. */
	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Shows the content, animated. */
	public void showContent() {
		showContent(true);
	}

	/** Shows the menu. */
	public void showMenu(boolean animate) {
		behind.setVisibility(VISIBLE);
		setMenuShowing(true);
		slide(behind.getWidth(), animate);
	}

	/** Shows the secondary menu. The app sets none and this stand-in holds one menu, so it shows that one. */
	public void showSecondaryMenu(boolean animate) {
		showMenu(animate);
	}

	/** Shows the content. */
	public void showContent(boolean animate) {
		setMenuShowing(false);
		slide(0, animate);
	}

	/** The menu (behind) view. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Takes the place of the activity's content view (or, with window set, of the whole window content with the
	 * action bar) and holds it as the above view.
	 */
	public void setContent(View content, boolean window) {
		View moved = window ? ((ViewGroup) content.getRootView()).getChildAt(0) : content;
		ViewGroup parent = (ViewGroup) moved.getParent();
		parent.removeView(moved);
		above.addView(moved, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void setMenuShowing(boolean showing) {
		if (showing != menuShowing) {
			menuShowing = showing;
			stateListener.onPageSelected(showing ? 0 : 1);
		}
	}

	private void slide(float x, boolean animate) {
		above.animate().cancel();
		if (animate) {
			above.animate().translationX(x).setDuration(250)
					.setUpdateListener(animation -> invalidate())
					.withEndAction(() -> behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE));
		} else {
			above.setTranslationX(x);
			behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The menu width is known only once laid out: a menu shown before that, or resized, is placed again.
		if (menuShowing) {
			above.setTranslationX(behind.getWidth());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == behind && fadeDegree > 0 && behind.getWidth() > 0) {
			float covered = 1 - Math.min(1, above.getTranslationX() / behind.getWidth());
			fadePaint.setColor(Color.argb((int) (255 * fadeDegree * covered), 0, 0, 0));
			canvas.drawRect(0, 0, behind.getRight(), getHeight(), fadePaint);
		} else if (child == above && shadow != null) {
			int edge = (int) above.getTranslationX();
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return follow(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return follow(event) || swipeStart >= 0;
	}

	/** Follows a touch; true once the touch is the menu's: a swipe that opened it, or a touch on the content. */
	private boolean follow(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			contentTouched = menuShowing && event.getX() >= above.getTranslationX();
			swipeStart = !menuShowing && touchMode == 0 && event.getX() <= touchMargin ? event.getX() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (swipeStart >= 0 && event.getX() - swipeStart > touchSlop) {
				swipeStart = -1;
				showMenu(true);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (contentTouched) {
				contentTouched = false;
				showContent(true);
				return true;
			}
			break;
		}
		return contentTouched;
	}
}
