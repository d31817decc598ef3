/*
 * Runnable that cancels the start activity's waitProgressDialog, which ShowProgressTask creates;
 * the field must be set when this runs.
 */
package jp.torlezo;

final class CancelProgressTask implements Runnable {
	@Override
	public final void run() {
		activity.waitProgressDialog.cancel();
	}

	CancelProgressTask(ActivityStart activity) {
		this.activity = activity;
	}

	private ActivityStart activity;
}
