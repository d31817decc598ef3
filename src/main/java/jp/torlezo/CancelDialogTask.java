/*
 * Runnable that cancels the start activity's progressDialog; that field must be non-null when it
 * runs.
 */
package jp.torlezo;

final class CancelDialogTask implements Runnable {
	@Override
	public final void run() {
		activity.progressDialog.cancel();
	}

	CancelDialogTask(ActivityStart activity) {
		this.activity = activity;
	}

	private ActivityStart activity;
}
