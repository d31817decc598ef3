/*
 * Swallows Back and Search presses on a dialog so neither key can close or act on it. Every other
 * key passes through.
 */
package jp.torlezo;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDialogListener implements DialogInterface.OnKeyListener {

	BackKeyDialogListener(final ActivityMain activity) {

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
