/*
 * Clears the activity's progressDialog reference when the dialog is dismissed, so the activity no
 * longer holds a closed dialog.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

	private ActivityMain activity;

	DialogDismissListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		activity.progressDialog = null;
	}

}
