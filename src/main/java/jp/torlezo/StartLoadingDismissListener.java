/*
 * Nulls subProgressDialog once the loading dialog closes, including after StartLoadingCancelTask
 * cancels it.
 */
package jp.torlezo;

import android.content.DialogInterface;

// 起動　ダイアログ非表示時
final class StartLoadingDismissListener implements DialogInterface.OnDismissListener
{
	private StartLoadingDialogTask task = null;

	StartLoadingDismissListener(StartLoadingDialogTask a) {
		task = a;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		task.activity.subProgressDialog = null;
	}
}
