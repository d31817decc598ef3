/*
 * Finishes the book activity when its view is clicked, after zeroing the activity's idle counter
 * for the controls.
 */
package jp.torlezo;

import android.view.View;

final class BookFinishClickListener implements View.OnClickListener {
	private ActivityBook book;
	BookFinishClickListener(final ActivityBook sParent) { book = sParent; }
	
	@Override
	public final void onClick(final View v) {
		DebugLog.log();
		
		book.controlsTimeout = 0;
		
		// Activityを破棄する
		book.finish();
	}
}
