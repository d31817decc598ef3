/*
 * Once the progress dialog is dismissed, clears the start activity's progressDialog field,
 * reaching it through the task that created the dialog.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class ProgressDialogDismissListener implements DialogInterface.OnDismissListener {

	private ProgressDialogTask task;

	ProgressDialogDismissListener(final ProgressDialogTask task) {
		this.task = task;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		task.activity.progressDialog = null;
	}

}
