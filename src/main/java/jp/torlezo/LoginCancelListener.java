/*
 * Negative button of the login dialog. It leaves the stored login untouched and starts a new
 * StartupStepTask on the same start activity with the single extra ExcecuteMain.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		StartupStepTask task = new StartupStepTask(loginTask.activity);
		String[] extras = { "ExcecuteMain" };
		task.execute(extras);
	}

	LoginCancelListener(ShowLoginDialogTask loginTask) {
		this.loginTask = loginTask;
	}

	private ShowLoginDialogTask loginTask;
}
