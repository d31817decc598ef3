/*
 * Touch listener that returns handleSwipe's result: true consumes the touch event, and false lets
 * the view handle it.
 */
package jp.torlezo;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.handleSwipe();
	}

	MainTouchListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
