/*
 * Sets the book activity's progressDialog reference to null once that dialog is dismissed,
 * dropping the activity's hold on it.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class DialogDismissResetListener implements DialogInterface.OnDismissListener {
	private ActivityBook book;
	
	DialogDismissResetListener(final ActivityBook sParent) {
		this.book = sParent;
	}
	
	@Override
	public final void onDismiss(final DialogInterface dialog) {
		book.progressDialog = null;
	}
}
