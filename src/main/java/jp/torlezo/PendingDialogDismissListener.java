/*
 * Clears the activity's zipDialog reference when that dialog is dismissed, so the activity stops
 * holding a closed dialog.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class PendingDialogDismissListener implements DialogInterface.OnDismissListener {

	private ActivityMain activity;

	PendingDialogDismissListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		activity.zipDialog = null;
	}

}
