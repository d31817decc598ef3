/*
 * Dismiss listener for the screen dialog that nulls screenDialog and resets selectedScreenChoice
 * to 0, so a later confirm without a new choice uses 0.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class VideoDialogDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.screenDialog = null;
		activity.selectedScreenChoice = 0;
	}

	VideoDialogDismissListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
