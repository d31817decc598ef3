/*
 * Forwards every touch on the view to the activity's swipe handler, whose return value decides
 * whether the touch is consumed.
 */
package jp.torlezo;

import android.view.MotionEvent;
import android.view.View;

final class TouchGestureListener implements View.OnTouchListener {

	private ActivityMain activity;

	TouchGestureListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View arg0, final MotionEvent arg1) {
		return activity.handleSwipe();
	}

}
