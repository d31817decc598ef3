/*
 * Clears the book activity's rotateDialog reference and resets rotateSelection to 0 whenever the
 * rotate dialog is dismissed.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class RotateDialogDismissListener implements DialogInterface.OnDismissListener {

	private ActivityBook book = null;

	RotateDialogDismissListener(ActivityBook book) {
		this.book = book;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		book.rotateDialog = null;
		book.rotateSelection = 0;
	}
}
