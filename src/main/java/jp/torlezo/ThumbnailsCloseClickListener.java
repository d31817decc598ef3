/*
 * Hides the book's thumbnail list on click, without resetting the controls idle counter.
 */
package jp.torlezo;

import android.view.View;

final class ThumbnailsCloseClickListener implements View.OnClickListener {
	private ActivityBook book;
	ThumbnailsCloseClickListener(final ActivityBook sParent) { book = sParent; }
	
	@Override
	public final void onClick(final View v) {
		// サムネイル一覧を閉じる
		book.setThumbnailsVisible(false);
	}
}
