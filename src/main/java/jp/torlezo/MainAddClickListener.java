package jp.torlezo;

import android.content.Context;
import android.view.View;

final class MainAddClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_shelf_new) {
			final Context applicationContext = activity.getApplicationContext();
			// The folder is added and the whole list saved before renaming, so it stays even if
			// the rename is abandoned.
			Folder folder = FolderStore.createFolder(applicationContext, activity.settings.userKey);
			activity.shelves.add(folder);
			FolderStore.saveFolders(applicationContext, activity.settings.userKey, activity.shelves);
			activity.renameShelf(folder);
		}
		if (id == R.id.main_shelf_back) {
			activity.hideShelfPanel();
		}
		activity.hideMenuPanel();
	}

	MainAddClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
