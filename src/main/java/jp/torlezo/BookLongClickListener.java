/*
 * On a long press, finds the book by view id and asks the activity to confirm its removal, unless
 * filters are locked.
 */
package jp.torlezo;

import android.view.View;

/**
 * 作品長押しのリスナー。
 */
final class BookLongClickListener implements View.OnLongClickListener {

	private ActivityMain activity;

	BookLongClickListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(final View arg0) {

		boolean result = false;

		if (!activity.filterLocked) {
			final int id = arg0.getId();
			final Content book = ContentManager.findContentById(
					activity.displayList, id);
			if (book != null) {
				activity.confirmRemoveItem(book);
				result = true;
			}
		}

		// This is true only when a book was found, so the long press is consumed. Otherwise false
		// lets the view handle it normally.
		return result;

	}

}
