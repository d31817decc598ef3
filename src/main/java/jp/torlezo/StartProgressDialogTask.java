/*
 * Creates a spinner ProgressDialog with the download message, stores it in downloadProgressDialog
 * and shows it. Back and Search are swallowed, dismissal nulls the field, and
 * StartProgressCancelTask closes it. Each run overwrites the field with a new dialog.
 */
package jp.torlezo;

import android.app.ProgressDialog;
import android.view.Window;

// 起動　プログレスダイアログ　表示
final class StartProgressDialogTask implements Runnable
{
	ActivityStart activity;

	StartProgressDialogTask(ActivityStart a) {
		activity = a;
	}

	@Override
	public final void run()
	{
		activity.downloadProgressDialog = new ProgressDialog(activity);
		activity.downloadProgressDialog.setMessage(activity.getString(R.string.dialog_start_progress_info));
		activity.downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.downloadProgressDialog.setOnKeyListener(new StartProgressKeyListener(this));
		activity.downloadProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.downloadProgressDialog.setOnDismissListener(new StartProgressDismissListener(this));
		activity.downloadProgressDialog.show();
	}
}
