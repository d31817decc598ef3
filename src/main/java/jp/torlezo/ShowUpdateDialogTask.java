/*
 * Runnable that shows the update prompt on the start activity and stores it in alertDialog. The
 * negative button finishes the activity, and the positive one runs a StartupStepTask with
 * ExcecuteVersionUp. Back and Search are swallowed, and dismissing the prompt clears the field.
 */
package jp.torlezo;

import android.app.AlertDialog;
import android.view.Window;

final class ShowUpdateDialogTask implements Runnable {
	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setMessage(R.string.dialog_update_message);
		builder.setNegativeButton(R.string.dialog_update_negative, new UpdateCancelListener(this));
		builder.setPositiveButton(R.string.dialog_update_positive, new UpdateConfirmListener(this));
		builder.setOnKeyListener(new UpdateDialogKeyListener(this));
		activity.alertDialog = builder.create();
		activity.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.alertDialog.setOnDismissListener(new UpdateDialogDismissListener(this));
		activity.alertDialog.show();
	}

	ShowUpdateDialogTask(ActivityStart activity) {
		this.activity = activity;
	}

	ActivityStart activity;
}
