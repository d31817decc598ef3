/*
 * Positive button of the update dialog. It starts a new StartupStepTask on the same start
 * activity, with the single extra ExcecuteVersionUp.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		StartupStepTask task = new StartupStepTask(this.updateTask.activity);
		String[] extras = { "ExcecuteVersionUp" };
		task.execute(extras);
	}

	UpdateConfirmListener(ShowUpdateDialogTask updateTask) {
		this.updateTask = updateTask;
	}

	private ShowUpdateDialogTask updateTask;
}
