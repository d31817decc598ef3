/*
 * Records the tapped list index in ActivityBook.rotateSelection. Nothing is applied until
 * ConfirmClickListener copies it into the settings on confirmation.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class SelectionClickListener implements DialogInterface.OnClickListener {

	private ActivityBook book = null;

	SelectionClickListener(ActivityBook book) {
		this.book = book;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String message = "DialogInterface#OnClickListener#onClick(" + dialog + ", " + which + ")";
		DebugLog.log();
		book.rotateSelection = which;
	}
}
