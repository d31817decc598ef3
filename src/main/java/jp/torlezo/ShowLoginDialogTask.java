/*
 * Runnable that builds and shows the login dialog on the start activity, filling both fields from
 * the saved loginId and loginPass. Each listener it attaches receives this task and reaches the
 * activity through its activity field, and the confirm listener also reads the two fields. The
 * dialog is stored in optionDialog before it is shown.
 */
package jp.torlezo;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

final class ShowLoginDialogTask implements Runnable {
	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		ViewGroup view = (ViewGroup)activity.inflater.inflate(R.layout.dialog_start_option, null, false);
		EditText nameField = (EditText)view.findViewById(R.id.start_option_name);
		EditText passwordField = (EditText)view.findViewById(R.id.start_option_password);
		nameField.setText(activity.settings.loginId);
		passwordField.setText(activity.settings.loginPass);
		builder.setIcon(0);
		builder.setTitle(R.string.dialog_account_title);
		builder.setView(view);
		builder.setNegativeButton(R.string.dialog_account_negative, new LoginCancelListener(this));
		builder.setPositiveButton(R.string.dialog_account_positive, new LoginConfirmListener(this, nameField, passwordField));
		builder.setOnKeyListener(new BaseDialogKeyListener(this));
		activity.optionDialog = builder.create();
		// Requested before show, because window features cannot be requested once the dialog's
		// content has been added.
		activity.optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.optionDialog.setOnDismissListener(new BaseDialogDismissListener(this));
		activity.optionDialog.show();
	}

	ShowLoginDialogTask(ActivityStart activity) {
		this.activity = activity;
	}

	ActivityStart activity;
}
