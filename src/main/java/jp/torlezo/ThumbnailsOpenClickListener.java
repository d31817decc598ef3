/*
 * Shows the book's thumbnail list on click, zeroing first the idle counter that hides the
 * controls.
 */
package jp.torlezo;

import android.view.View;

final class ThumbnailsOpenClickListener implements View.OnClickListener {
	private ActivityBook book;
	ThumbnailsOpenClickListener(final ActivityBook sParent) { book = sParent; }
	
	@Override
	public final void onClick(final View v) {
		DebugLog.log();
		
		book.controlsTimeout = 0;
		
		// サムネイル一覧を開く
		book.setThumbnailsVisible(true);
	}
}
