/*
 * Cancels downloadProgressDialog, which must be set; cancelling also dismisses it, so its dismiss
 * listener nulls the field.
 */
package jp.torlezo;

// 起動　プログレスダイアログ　キャンセル
final class StartProgressCancelTask implements Runnable
{
	private ActivityStart activity;

	StartProgressCancelTask(ActivityStart a) {
		activity = a;
	}

	@Override
	public final void run()
	{
		activity.downloadProgressDialog.cancel();
	}
}
