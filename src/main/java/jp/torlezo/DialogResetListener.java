/*
 * Clears ActivityBook's metaDialog reference whenever the dialog it is attached to is dismissed.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class DialogResetListener implements DialogInterface.OnDismissListener {

	private ActivityBook book = null;

	DialogResetListener(ActivityBook book) {
		this.book = book;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		book.metaDialog = null;
	}
}
