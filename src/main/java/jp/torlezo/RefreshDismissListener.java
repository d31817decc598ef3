/*
 * Dismiss listener that opens the main activity's shelf panel each time the dialog it watches is
 * dismissed.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class RefreshDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.showShelfPanel();
	}

	RefreshDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
