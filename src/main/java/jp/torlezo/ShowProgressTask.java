/*
 * Runnable that creates a spinner ProgressDialog with the wait message, stores it in the start
 * activity's waitProgressDialog, and shows it. BackKeyListener swallows Back and Search while it
 * is open, and ProgressDismissListener clears the field on dismiss.
 */
package jp.torlezo;

import android.app.ProgressDialog;
import android.view.Window;

final class ShowProgressTask implements Runnable {
	ShowProgressTask(ActivityStart activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.waitProgressDialog = new ProgressDialog(this.activity);
		activity.waitProgressDialog.setMessage(this.activity.getString(R.string.dialog_wait_info));
		activity.waitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.waitProgressDialog.setOnKeyListener(new BackKeyListener(this));
		activity.waitProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.waitProgressDialog.setOnDismissListener(new ProgressDismissListener(this));
		activity.waitProgressDialog.show();
	}

	ActivityStart activity;
}
