/*
 * Dismiss listener for book dialogs that takes no action when the dialog closes.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class EmptyBookDismissListener implements DialogInterface.OnDismissListener {
	EmptyBookDismissListener(final ActivityBook sParent) { }
	@Override
	public final void onDismiss(final DialogInterface dialog) {}
}
