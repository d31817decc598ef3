/*
 * Builds a titleless spinner dialog on the start activity, stores it in activity.progressDialog
 * and shows it. Its key listener blocks Back and Search, and its dismiss listener clears that
 * field.
 */
package jp.torlezo;

import android.app.ProgressDialog;
import android.view.Window;

final class ProgressDialogTask implements Runnable {

	ActivityStart activity;

	ProgressDialogTask(final ActivityStart activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity
				.getString(R.string.progress_remove_protection));
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog
				.setOnKeyListener(new ProgressDialogKeyListener(this));
		// The title feature is requested before show(), because a window feature must be requested
		// before the dialog's content is created.
		activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.progressDialog
				.setOnDismissListener(new ProgressDialogDismissListener(this));
		activity.progressDialog.show();
	}

}
