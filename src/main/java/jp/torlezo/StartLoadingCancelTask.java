/*
 * Cancels subProgressDialog, which must be set; cancelling also dismisses it, so its dismiss
 * listener nulls the field.
 */
package jp.torlezo;

// 起動　ロードダイアログ　キャンセル
final class StartLoadingCancelTask implements Runnable
{
	private ActivityStart activity;

	StartLoadingCancelTask(ActivityStart a) {
		activity = a;
	}

	@Override
	public final void run()
	{
		activity.subProgressDialog.cancel();
	}
}
