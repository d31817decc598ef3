/*
 * Nulls task.activity.noticeDialog when the notice dialog closes, whichever way it was closed.
 */
package jp.torlezo;

import android.content.DialogInterface;

// 起動　ダイアログ非表示時
final class StartAlertDismissListener implements DialogInterface.OnDismissListener
{
	private StartAlertDialogTask task = null;

	StartAlertDismissListener(StartAlertDialogTask a) {
		task = a;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		task.activity.noticeDialog = null;
	}
}
