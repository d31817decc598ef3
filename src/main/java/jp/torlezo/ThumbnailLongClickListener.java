/*
 * Long-click handler that passes the view id to the activity as the index of a bookmark to delete.
 */
package jp.torlezo;

import android.view.View;

final class ThumbnailLongClickListener implements View.OnLongClickListener {
	@Override
	public boolean onLongClick(View v) {
		int index = v.getId();
		activity.showBookmarkDeleteDialog(index);
		// Returning false leaves the long click unconsumed.
		return false;
	}

	ThumbnailLongClickListener(ActivityBook activity) {
		this.activity = activity;
	}

	private ActivityBook activity;
}
