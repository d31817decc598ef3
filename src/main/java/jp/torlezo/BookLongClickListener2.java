package jp.torlezo;

import android.view.View;

/**
 * View id is the page index. Returning false leaves the long press unconsumed.
 */
final class BookLongClickListener2 implements View.OnLongClickListener {
	@Override
	public boolean onLongClick(View v) {
		int index = v.getId();
		activity.showGotoDialog(index);
		return false;
	}

	BookLongClickListener2(ActivityBook activity) {
		this.activity = activity;
	}

	private ActivityBook activity;
}
