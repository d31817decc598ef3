/*
 * Positive button of the login dialog. It copies the typed id and password into the activity's
 * settings and saves them, then runs a StartupStepTask with the ExcecuteUserLogin extra.
 */
package jp.torlezo;

import android.content.DialogInterface;
import android.widget.EditText;

final class LoginConfirmListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Both values are stored exactly as typed, with no trimming, so empty fields save empty
		// strings.
		loginTask.activity.settings.loginId = nameField.getText().toString();
		loginTask.activity.settings.loginPass = passwordField.getText().toString();
		AppSettingsStore.saveSettings(loginTask.activity.getApplicationContext(), loginTask.activity.settings);
		// Closed before the step starts, so that the step can show the dialog again.
		dialog.dismiss();
		loginTask.activity.optionDialog = null;
		StartupStepTask task = new StartupStepTask(loginTask.activity);
		String[] extras = { "ExcecuteUserLogin" };
		task.execute(extras);
	}

	LoginConfirmListener(ShowLoginDialogTask loginTask, EditText nameField, EditText passwordField) {
		this.loginTask = loginTask;
		this.nameField = nameField;
		this.passwordField = passwordField;
	}

	private ShowLoginDialogTask loginTask;
	private final EditText nameField;
	private final EditText passwordField;
}
