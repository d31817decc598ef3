/*
 * Handles a tap on a shelf, whose view id is the folder id, in one of three modes checked in
 * order: reordering, adding a held content to a shelf, or filtering the list by that shelf. Each
 * mode saves its change and clears its own pending state.
 */
package jp.torlezo;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class ShelfItemClickListener implements View.OnClickListener {

	private ActivityMain activity;

	ShelfItemClickListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View arg0) {

		final int id = arg0.getId();
		final Context context = activity.getApplicationContext();

		if (activity.shelfSelecting && activity.selectedShelf != null) {

			// 表示順変更モード時
			final Folder folderTo = FolderStore.findFolderById(
					activity.shelves, id);
			// The index is taken before the removal, so a shelf moved down lands after its target.
			// In [A, B, C], dropping A on C gives [B, C, A], and dropping C on A gives [C, A, B].
			final int toPosition = activity.shelves.indexOf(folderTo);
			activity.shelves.remove(activity.selectedShelf);
			activity.shelves.add(toPosition, activity.selectedShelf);
			FolderStore.saveFolders(context, activity.settings.userUniqueId,
					activity.shelves);

			activity.shelfSelecting = false;
			activity.selectedShelf = null;
			activity.showShelfPanel();

		} else if (activity.shelfLimitReached && activity.shelfLimitShelf != null) {

			// 追加先選択モード時
			final Folder folderTo = FolderStore.findFolderById(
					activity.shelves, id);
			final Content selectedContent = activity.shelfLimitShelf;
			DebugLog.log();
			// A shelf holds at most 32 items and no duplicates. A full shelf or an item already
			// present is skipped, yet the folders are still saved and the completion toast still
			// shows.
			if (folderTo.files.size() < 32
					&& !folderTo.files.contains(selectedContent)) {
				folderTo.files.add(selectedContent);
			}

			FolderStore.saveFolders(context, activity.settings.userUniqueId,
					activity.shelves);

			activity.shelfLimitReached = false;
			activity.shelfLimitShelf = null;
			activity.hideShelfPanel();
			Toast.makeText(context, R.string.sync_completed,
					Toast.LENGTH_SHORT).show();

		} else {

			// 本棚しぼりこみモード時
			boolean modeChanged = activity.settings.filterFolderId != id;

			activity.settings.filterCategoryId = 0;
			activity.settings.filterSubCategoryId = 0;
			activity.settings.filterMaskId = 0;
			activity.settings.filterMaskText = null;
			activity.settings.filterFolderId = id;
			activity.settings.filterSortId = 0;
			activity.settings.filterSearchText = null;

			AppSettingsStore.saveSettings(context, activity.settings);

			activity.hideShelfPanel();
			if (modeChanged) {
				activity.setMainMode(activity.settings.mainMode, true);
			}

		}

	}

}
