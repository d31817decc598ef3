/*
 * Long-click handler that hands the view id to showTagDeleteDialog as a tag index and leaves the
 * event unconsumed.
 */
package jp.torlezo;

import android.view.View;

final class VideoLongClickListener implements View.OnLongClickListener {
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		activity.showTagDeleteDialog(id);
		return false;
	}

	VideoLongClickListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
