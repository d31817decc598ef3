/*
 * Routes taps on a book's action links, by view id, to the activity: download or play, delete
 * confirmation, or the review page.
 */
package jp.torlezo;

import android.view.View;

/**
 * 作品動作リンクのクリックリスナー。
 */
final class BookActionClickListener implements View.OnClickListener {

	private ActivityMain activity;
	private final Content book;

	BookActionClickListener(final ActivityMain activity, final Content book) {
		this.activity = activity;
		this.book = book;
	}

	@Override
	public final void onClick(final View arg0) {

		final int id = arg0.getId();

		// ダウンロード・再生ボタン
		if (id == R.id.text_download) {
			// With no files nothing happens. One file acts directly on index 0, while several open
			// a menu, and for this link that is the play menu.
			if (book.files.size() <= 0) return;
			if (book.files.size() == 1) {
				activity.downloadItem(book, 0);
			} else {
				activity.showPlayMenu(book);
			}
		}

		// ダウンロード・再生ボタン
		if (id == R.id.text_play) {
			// The play link splits the same way: one file plays index 0, and several open the
			// download menu.
			if (book.files.size() <= 0) return;
			if (book.files.size() == 1) {
				activity.playItem(book, 0);
			} else {
				activity.showDownloadMenu(book);
			}
		}

		// 削除ボタン
		if (id == R.id.text_delete) {
			activity.confirmDeleteItem(book);
		}

		// レビューを読むボタン
		if (id == R.id.text_shelf) {
			HelpLinks.openContentReview(activity, book.fileId);
		}

	}

}
