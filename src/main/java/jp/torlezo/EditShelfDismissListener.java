/*
 * Dismiss listener that resets the main activity's editShelfDialog field to null whenever that
 * dialog closes.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class EditShelfDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.editShelfDialog = null;
	}

	EditShelfDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
