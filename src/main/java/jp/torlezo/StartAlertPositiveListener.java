/*
 * Positive button: for settings.userUniqueId, removes the activity's fileList from the content
 * tables and stores its contentList, then continues startup.
 */
package jp.torlezo;

import android.content.Context;
import android.content.DialogInterface;

// 起動　ダイアログボタンイベント
final class StartAlertPositiveListener implements DialogInterface.OnClickListener
{

	private StartAlertDialogTask task = null;

	StartAlertPositiveListener(StartAlertDialogTask a) {
		task = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int w)
	{
		Context context = task.activity.getApplicationContext();
		// コンテンツをテーブルから削除
		ContentManager.deleteContents(context, task.activity.settings.userUniqueId,
				task.activity.fileList);
		// コンテンツをテーブルに登録
		ContentManager.saveContents(context, task.activity.settings.userUniqueId,
				task.activity.contentList);
		// Starts only after both ContentManager calls return, so the next step sees the updated
		// tables.
		new StartupStepTask(task.activity).execute(new String[] {"ExcecuteContentLoad"});
	}
}
