/*
 * Dismiss listener that sets the main activity's backDialog field back to null once the dialog it
 * watches is dismissed.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class BackDialogDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.backDialog = null;
	}

	BackDialogDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
