/*
 * Dialog button handler whose action depends on filterFolderId. With an id above zero, it removes
 * the content from that folder, saves every shelf, re-applies the current main mode with true, and
 * shows a toast. With zero or below, it instead records the content in shelfLimitShelf, sets
 * shelfLimitReached, and opens the shelf panel.
 */
package jp.torlezo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteOrStartClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.settings.filterFolderId > 0) {
			// findFolderById must return a folder for this id, or this line throws.
			FolderStore.findFolderById(activity.shelves, activity.settings.filterFolderId).files.remove(book);
			final Context applicationContext = activity.getApplicationContext();
			FolderStore.saveFolders(applicationContext, activity.settings.userUniqueId, activity.shelves);
			activity.setMainMode(activity.settings.mainMode, true);
			Toast.makeText(applicationContext, R.string.message_item_removed, Toast.LENGTH_SHORT).show();
		} else {
			activity.shelfLimitReached = true;
			activity.shelfLimitShelf = book;
			activity.showShelfPanel();
		}
	}

	DeleteOrStartClickListener(ActivityMain activity, Content book) {
		this.activity = activity;
		this.book = book;
	}

	private ActivityMain activity;
	private final Content book;
}
