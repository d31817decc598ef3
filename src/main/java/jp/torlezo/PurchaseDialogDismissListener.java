/*
 * Dismiss listener that sets the main activity's loginDialog field to null once the dialog it is
 * attached to closes.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class PurchaseDialogDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.loginDialog = null;
	}

	PurchaseDialogDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
