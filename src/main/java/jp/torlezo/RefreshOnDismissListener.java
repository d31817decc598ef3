/*
 * Dismiss listener that shows the main activity's shelf panel again whenever its dialog is
 * dismissed.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.showShelfPanel();
	}

	RefreshOnDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
