/*
 * Opens the detail view for a tapped book, using the view id as the content id to look it up in
 * the activity's display list.
 */
package jp.torlezo;

import android.view.View;

/**
 * 作品クリックのリスナー。
 */
final class BookClickListener implements View.OnClickListener {

	private ActivityMain activity;

	BookClickListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View arg0) {
		if (activity.filterLocked) return;

		final int id = arg0.getId();
		final Content book = ContentManager.findContentById(
				activity.displayList, id);
		// An id with no matching book does nothing, and taps are already ignored while filters are
		// locked.
		if (book != null) {
			activity.showItemDetail(book);
		}
	}

}
