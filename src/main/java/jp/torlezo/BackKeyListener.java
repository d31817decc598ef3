/*
 * Dialog key listener that returns true for the Back and Search keys, which consumes them so they
 * do not reach the dialog's default handling. Every other key returns false and passes through
 * unchanged.
 */
package jp.torlezo;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			res = true;
			break;
		default: break;
		}
		return res;
	}

	BackKeyListener(ShowProgressTask task) {
		super();
	}
}
