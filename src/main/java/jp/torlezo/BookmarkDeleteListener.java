/*
 * Deletes the bookmark at a fixed position of the book's entry list when the dialog button is
 * pressed, then refreshes the thumbnails and shows a success toast.
 */
package jp.torlezo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class BookmarkDeleteListener implements DialogInterface.OnClickListener  {
	private ActivityBook book;
	/**
	 * Index into the book's pageEntries list, fixed when the listener is created.
	 */
	private final int index;
	
	BookmarkDeleteListener(final ActivityBook sParent, final int i) {
		this.book = sParent;
		index = i;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Context context = book.getApplicationContext();
		
		// タグファイルから削除する
		TagStore.deleteTag(context, book.settings.userUniqueId, book.settings.playWebsiteId, book.settings.playContentId, book.pageEntries, (Bookmark) book.pageEntries.get(index));
		
		// 表示を変更する
		book.refreshThumbnails();
		
		// 削除完了メッセージをTOST表示
		Toast.makeText(context, R.string.bookmark_delete_success, Toast.LENGTH_SHORT).show();
	}
}
