/*
 * Dismiss listener that resets the main activity's downloadMenuDialog field to null after that
 * dialog closes.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class PageDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.downloadMenuDialog = null;
	}

	PageDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
