/*
 * Dismiss listener that nulls the start activity's alertDialog, reaching the activity through the
 * update task that created the dialog.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class UpdateDialogDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		updateTask.activity.alertDialog = null;
	}

	UpdateDialogDismissListener(ShowUpdateDialogTask updateTask) {
		this.updateTask = updateTask;
	}

	private ShowUpdateDialogTask updateTask;
}
