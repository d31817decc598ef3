/*
 * Creates a spinner ProgressDialog with the loading message, stores it in subProgressDialog and
 * shows it; Back and Search are swallowed and dismissal nulls the field. Each run overwrites the
 * field with a new dialog.
 */
package jp.torlezo;

import android.app.ProgressDialog;
import android.view.Window;

// 起動　ロードダイアログ　表示
final class StartLoadingDialogTask implements Runnable
{
	ActivityStart activity;

	StartLoadingDialogTask(ActivityStart a) {
		activity = a;
	}

	@Override
	public final void run()
	{
		activity.subProgressDialog = new ProgressDialog(activity);
		activity.subProgressDialog.setMessage(activity.getString(R.string.dialog_start_loading_info));
		activity.subProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.subProgressDialog.setOnKeyListener(new StartLoadingKeyListener(this));
		activity.subProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.subProgressDialog.setOnDismissListener(new StartLoadingDismissListener(this));
		activity.subProgressDialog.show();
	}
}
