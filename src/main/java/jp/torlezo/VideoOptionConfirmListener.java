/*
 * Confirm button of the screen dialog. It copies the choice recorded by VideoOptionSelectListener
 * into appInfo.videoRotate, adjusts videoOrientation, saves appInfo and applies the rotation.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class VideoOptionConfirmListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String message = "DialogInterface#OnClickListener#onClick(" + dialog + ", " + which + ")";
		DebugLog.log();
		// Example: picking 2 and confirming sets both videoRotate and videoOrientation to 2.
		activity.appInfo.videoRotate = activity.selectedScreenChoice;
		// Choices 1 and 2 also set videoOrientation to match. Any other choice leaves videoOrientation
		// as it was.
		if (activity.appInfo.videoRotate == 1) {
			activity.appInfo.videoOrientation = 1;
		} else if (activity.appInfo.videoRotate == 2) {
			activity.appInfo.videoOrientation = 2;
		}
		AppSettingsStore.saveSettings(activity.getApplicationContext(), activity.appInfo);
		activity.applyRotation();
	}

	VideoOptionConfirmListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
