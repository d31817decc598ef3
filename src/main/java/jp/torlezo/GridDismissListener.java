/*
 * Dismiss listener that clears the main activity's playMenuDialog field to null after that dialog
 * has closed.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class GridDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.playMenuDialog = null;
	}

	GridDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
