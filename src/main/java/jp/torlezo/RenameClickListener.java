/*
 * Rename confirmation for a folder. The typed name is trimmed and checked with FolderStore against
 * the shelves list; only when it is available is it assigned to the folder and every shelf saved.
 */
package jp.torlezo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class RenameClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Example: "  Work " becomes "Work" before the availability check.
		String name = nameField.getText().toString().trim();
		final Context applicationContext = activity.getApplicationContext();
		if (FolderStore.isFolderNameAvailable(activity.shelves, book, name)) {
			book.name = name;
			FolderStore.saveFolders(applicationContext, activity.settings.userUniqueId, activity.shelves);
		} else {
			// A rejected name leaves both the folder and the stored list unchanged.
			Toast.makeText(applicationContext, R.string.message_shelf_name_used, Toast.LENGTH_SHORT).show();
		}
	}

	RenameClickListener(ActivityMain activity, EditText nameField, Folder book) {
		this.activity = activity;
		this.nameField = nameField;
		this.book = book;
	}

	private ActivityMain activity;
	private final EditText nameField;
	private final Folder book;
}
