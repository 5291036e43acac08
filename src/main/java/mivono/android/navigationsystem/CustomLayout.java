/*
 * Gives a RelativeLayout a touch listener that sees every event before the children do and can
 * keep it from them.
 */
package mivono.android.navigationsystem;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Wraps a banner view for click processing. Its OnTouchListener sees every touch on the layout,
 * also those that a child handles, and unless it consumes the touch, the touch goes on to the
 * children as usual.
 */
class CustomLayout extends RelativeLayout {

	private OnTouchListener touchListener;

	CustomLayout(Context context) {
		super(context);
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		// Kept here instead of handed to View, whose own listener would run only when no child
		// takes the touch.
		touchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true ends dispatch: neither the children nor the layout's own handling get the
		// event.
		if (touchListener != null && touchListener.onTouch(this, event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
