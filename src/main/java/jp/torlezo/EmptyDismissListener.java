/*
 * Dismiss listener that does nothing; the activity given to its constructor is not kept.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class EmptyDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	EmptyDismissListener(ActivityMain activity) {
		super();
	}
}
