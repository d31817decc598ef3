/*
 * Dismiss listener that resets the video activity's infoDialog field to null whenever that dialog
 * closes.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class InfoDialogDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.infoDialog = null;
	}

	InfoDialogDismissListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
