/*
 * Puts a view into its own full-window AbsoluteLayout on top of the activity's content and keeps
 * it centred in a rectangle given in pixels. setBounds stores the rectangle and places the view at
 * once. applyAlignment can run again later to re-centre the view at its current measured size.
 */
package mivono.android.navigationsystem;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Lays a view in the activity's window at absolute bounds. The size returned is the one that the
 * last setBounds gave, not the view's, which changes only on the next layout pass.
 */
@SuppressWarnings("deprecation")
class MyAbsoluteLayout {

	private final View view;
	private int left;
	private int top;
	private int width;
	private int height;

	MyAbsoluteLayout(Activity activity, View view) {
		this.view = view;
		AbsoluteLayout layout = new AbsoluteLayout(activity);
		// Zero size at the origin until the first setBounds.
		layout.addView(view, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBounds(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		applyAlignment();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Places the view at its own size, at most the bounds, centred in the bounds.
	 */
	public void applyAlignment() {
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		int viewWidth = view.getMeasuredWidth();
		int viewHeight = view.getMeasuredHeight();
		// Example: bounds (10, 20, 400, 100) and a view measured 320x50 give x = 10 + 80 / 2 = 50
		// and y = 20 + 50 / 2 = 45. Odd slack is truncated, so 79 spare pixels give an offset of
		// 39.
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, viewHeight,
				left + (width - viewWidth) / 2, top + (height - viewHeight) / 2));
	}
}
