/*
 * Dismiss listener that sets the main activity's aboutDialog field back to null whenever the
 * dialog it watches closes.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class AboutDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.aboutDialog = null;
	}

	AboutDismissListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
