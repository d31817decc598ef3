/*
 * Handles the options menu for one folder: rename it, confirm its deletion, or open the shelf
 * panel in selection mode with this folder as selectedShelf.
 */
package jp.torlezo;

import android.view.View;

final class ItemMenuClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.item_shelf_setting) {
			activity.renameShelf(book);
		}
		if (id == R.id.item_shelf_delete) {
			activity.confirmDeleteShelf(book);
		}
		if (id == R.id.item_shelf_remove) {
			activity.shelfSelecting = true;
			activity.selectedShelf = book;
			activity.showShelfPanel();
		}
		// Runs after every click, including ids that match none of the three buttons.
		activity.shelfOptionsDialog.dismiss();
	}

	ItemMenuClickListener(ActivityMain activity, Folder book) {
		this.activity = activity;
		this.book = book;
	}

	private ActivityMain activity;
	private final Folder book;
}
