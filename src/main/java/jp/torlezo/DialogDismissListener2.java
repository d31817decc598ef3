package jp.torlezo;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnDismissListener {

	private ActivityBook book = null;

	DialogDismissListener2(ActivityBook book) {
		this.book = book;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		book.rotateDialog = null;
		book.rotateSelection = 0;
	}
}
