/*
 * A long press on a shelf opens that shelf's options in the activity, using the view id as the
 * folder id.
 */
package jp.torlezo;

import android.view.View;

final class ShelfItemLongClickListener implements View.OnLongClickListener {

	private ActivityMain activity;

	ShelfItemLongClickListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(final View arg0) {

		boolean result = false;

		final int id = arg0.getId();

		final Folder folderTo = FolderStore
				.findFolderById(activity.shelves, id);
		if (folderTo != null) {
			activity.showShelfOptions(folderTo);
			result = true;
		}

		// True consumes the press only when the folder exists. Otherwise the view's normal
		// long-click handling continues.
		return result;

	}

}
