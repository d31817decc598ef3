/*
 * Handles the shelf panel buttons. Create gets a new folder from FolderStore, appends it, saves
 * every shelf and opens rename for it; cancel hides the shelf panel.
 */
package jp.torlezo;

import android.content.Context;
import android.view.View;

final class MainAddClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.linear_move_create) {
			final Context applicationContext = activity.getApplicationContext();
			Folder folder = FolderStore.createFolder(applicationContext, activity.settings.userUniqueId);
			activity.shelves.add(folder);
			FolderStore.saveFolders(applicationContext, activity.settings.userUniqueId, activity.shelves);
			activity.renameShelf(folder);
		}
		if (id == R.id.linear_move_cancel) {
			activity.hideShelfPanel();
		}
		// The menu panel hides after every click, whichever id matched.
		activity.hideMenuPanel();
	}

	MainAddClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
