/*
 * Dismiss listener that nulls the start activity's waitProgressDialog, reaching the activity
 * through the ShowProgressTask that built the dialog.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		task.activity.waitProgressDialog = null;
	}

	ProgressDismissListener(ShowProgressTask task) {
		super();
		this.task = task;
	}

	private ShowProgressTask task;
}
