/*
 * Nulls downloadProgressDialog once the dialog closes, including after StartProgressCancelTask
 * cancels it.
 */
package jp.torlezo;

import android.content.DialogInterface;

// 起動　ダイアログ非表示時
final class StartProgressDismissListener implements DialogInterface.OnDismissListener
{
	private StartProgressDialogTask task = null;

	StartProgressDismissListener(StartProgressDialogTask a) {
		task = a;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		task.activity.downloadProgressDialog = null;
	}
}
