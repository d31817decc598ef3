/*
 * Dismiss listener that resets the main activity's deleteItemDialog field to null whenever that
 * dialog closes.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class DeleteItemDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.deleteItemDialog = null;
	}

	DeleteItemDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
