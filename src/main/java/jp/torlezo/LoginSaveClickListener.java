/*
 * Switches accounts from the main screen by logging out through ContentClient first. Only when the
 * reply is exactly OK does it store the typed credentials, save settings, reopen the start screen
 * with the ExcecuteUserLogin task, and finish this activity.
 */
package jp.torlezo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class LoginSaveClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context applicationContext = activity.getApplicationContext();
		String result = ContentClient.logout(applicationContext);
		// Any other reply, including null, leaves settings unchanged and keeps the main screen
		// open.
		if ("OK".equals(result)) {
			activity.settings.loginId = this.nameField.getText().toString();
			activity.settings.loginPass = this.passwordField.getText().toString();
			// The new account's purchases are all fetched again.
			activity.settings.purchaseLastId = -1;
			AppSettingsStore.saveSettings(applicationContext, activity.settings);
			activity.openScreenWithExtra(ActivityStart.class, "ExtrasStartTaskExecute", "ExcecuteUserLogin");
			activity.finish();
		}
	}

	LoginSaveClickListener(ActivityMain activity, EditText nameField2, EditText passwordField2) {
		super();
		this.activity = activity;
		this.nameField = nameField2;
		this.passwordField = passwordField2;
	}

	private ActivityMain activity;
	private final EditText nameField;
	private final EditText passwordField;
}
