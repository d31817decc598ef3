/*
 * Unlike the positive button, leaves the content tables untouched and continues startup with a
 * StartupStepTask given the step string "ExcecuteMain".
 */
package jp.torlezo;

import android.content.DialogInterface;

// 起動　ダイアログボタンイベント
final class StartAlertNegativeListener implements DialogInterface.OnClickListener
{
	private StartAlertDialogTask task = null;

	StartAlertNegativeListener(StartAlertDialogTask a) {
		task = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int w)
	{
		new StartupStepTask(task.activity).execute(new String[] {"ExcecuteMain"});
	}
}
