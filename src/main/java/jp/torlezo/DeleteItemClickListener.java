/*
 * Dialog button handler for one content item; after the cleanup described below, it refreshes the
 * item's detail view and shows a toast.
 */
package jp.torlezo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Deletes this content's local files and all its tags, then hands each file's download entry to
 * cancelItem.
 */
final class DeleteItemClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Context applicationContext = activity.getApplicationContext();
		final String rootDir = StoragePaths.getUserRootDir(applicationContext);
		book.deleteFiles(applicationContext, rootDir);
		TagStore.deleteAllTags(applicationContext, activity.settings.userUniqueId, book.contentId, book.fileId);
		// Each file index of the content is looked up in the activity's downloads; an index with
		// no queued entry returns null and is skipped.
		for (int index = 0; index < book.files.size(); index++) {
			DownloadQueueItem item = DownloadStore.findItemByContent(activity.downloads, book, index);
			if (item != null) {
				DownloadManager.cancelItem(applicationContext, item);
			}
		}
		// Runs last, after the files, the tags and any download entries have been handled.
		activity.showItemDetail(book);
		Toast.makeText(applicationContext, R.string.message_files_deleted, Toast.LENGTH_SHORT).show();
	}

	DeleteItemClickListener(ActivityMain activity, Content book) {
		this.activity = activity;
		this.book = book;
	}

	private ActivityMain activity;
	private final Content book;
}
