/*
 * Consumes Back and Search while the progress dialog is showing, so neither key cancels it. Other
 * keys return false and get default handling.
 */
package jp.torlezo;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {

	ProgressDialogKeyListener(final ProgressDialogTask task) {
	}

	@Override
	public final boolean onKey(final DialogInterface arg0, final int keyCode,
			final KeyEvent arg2) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}
		return false;
	}

}
