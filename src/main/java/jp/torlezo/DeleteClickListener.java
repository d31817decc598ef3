/*
 * Confirmation handler that deletes a shelf. It removes the folder from the activity's shelves
 * list, writes the whole list back through FolderStore under the user's unique id, and then shows
 * a short toast.
 */
package jp.torlezo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.shelves.remove(book);
		final Context applicationContext = activity.getApplicationContext();
		FolderStore.saveFolders(applicationContext, activity.settings.userUniqueId, activity.shelves);
		Toast.makeText(applicationContext, R.string.message_shelf_deleted, Toast.LENGTH_SHORT).show();
	}

	DeleteClickListener(ActivityMain activity, Folder book) {
		this.activity = activity;
		this.book = book;
	}

	private ActivityMain activity;
	private final Folder book;
}
