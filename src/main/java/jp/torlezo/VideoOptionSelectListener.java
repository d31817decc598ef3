/*
 * Choice handler for the screen dialog that records the clicked index in selectedScreenChoice;
 * nothing is saved until the confirm button runs.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class VideoOptionSelectListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String message = "DialogInterface#OnClickListener#onClick(" + dialog + ", " + which + ")";
		DebugLog.log();
		activity.selectedScreenChoice = which;
	}

	VideoOptionSelectListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
