/*
 * Builds the startup notice AlertDialog on ActivityStart, stores it in noticeDialog and shows it.
 * Each button starts a StartupStepTask, Back and Search are swallowed, and dismissal nulls
 * noticeDialog.
 */
package jp.torlezo;

import android.app.AlertDialog;
import android.view.Window;

// 起動　アラートダイアログ　表示
final class StartAlertDialogTask implements Runnable
{
	ActivityStart activity;

	StartAlertDialogTask(ActivityStart a) {
		activity = a;
	}

	@Override
	public final void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.dialog_start_notice_message);
		builder.setNegativeButton(R.string.dialog_start_notice_negative, new StartAlertNegativeListener(this));
		builder.setPositiveButton(R.string.dialog_start_notice_positive, new StartAlertPositiveListener(this));
		builder.setOnKeyListener(new StartAlertKeyListener(this));
		activity.noticeDialog = builder.create();
		// requestWindowFeature must come before show, so this call cannot move below it.
		activity.noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.noticeDialog.setOnDismissListener(new StartAlertDismissListener(this));
		activity.noticeDialog.show();
	}
}
