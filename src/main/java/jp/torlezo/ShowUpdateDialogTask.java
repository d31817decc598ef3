package jp.torlezo;

import android.app.AlertDialog;
import android.view.Window;

/**
 * Update prompt: the negative button finishes the activity, and the positive button runs the
 * version-up startup step.
 */
final class ShowUpdateDialogTask implements Runnable {
	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setMessage(2131099785);
		builder.setNegativeButton(2131099787, new UpdateCancelListener(this));
		builder.setPositiveButton(2131099786, new UpdateConfirmListener(this));
		builder.setOnKeyListener(new UpdateDialogKeyListener(this));
		activity.alertDialog = builder.create();
		// Requested before show(), since window features cannot change afterwards.
		activity.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.alertDialog.setOnDismissListener(new UpdateDialogDismissListener(this));
		activity.alertDialog.show();
	}

	ShowUpdateDialogTask(ActivityStart activity) {
		this.activity = activity;
	}

	ActivityStart activity;
}
