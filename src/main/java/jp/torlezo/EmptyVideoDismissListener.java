/*
 * Dismiss listener for the video screen that does nothing; its constructor argument is not stored.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class EmptyVideoDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	EmptyVideoDismissListener(ActivityVideo activity) {
		super();
	}
}
