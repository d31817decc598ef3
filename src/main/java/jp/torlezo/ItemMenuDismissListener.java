/*
 * Dismiss listener that sets the main activity's shelfOptionsDialog field to null after that
 * dialog closes.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class ItemMenuDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.shelfOptionsDialog = null;
	}

	ItemMenuDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
