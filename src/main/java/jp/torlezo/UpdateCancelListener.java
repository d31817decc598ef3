/*
 * Negative button of the update dialog; it finishes the start activity, reached through the
 * ShowUpdateDialogTask that built the dialog.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		updateTask.activity.finish();
	}

	UpdateCancelListener(ShowUpdateDialogTask updateTask) {
		this.updateTask = updateTask;
	}

	private ShowUpdateDialogTask updateTask;
}
