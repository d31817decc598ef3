/*
 * Clears the book activity's displayDialog reference when the dialog is dismissed, so the activity
 * no longer holds it.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class DialogDismissClearListener implements DialogInterface.OnDismissListener {
	private ActivityBook book;
	DialogDismissClearListener(final ActivityBook sParent) {
		this.book = sParent;
	}
	@Override
	public final void onDismiss(final DialogInterface dialog) {
		book.displayDialog = null;
	}
}
