/*
 * Key listener for the update dialog that returns true for Back and Search, consuming them so they
 * do not close the prompt; all other keys return false.
 */
package jp.torlezo;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UpdateDialogKeyListener implements DialogInterface.OnKeyListener {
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

	UpdateDialogKeyListener(ShowUpdateDialogTask task) {
		super();
	}
}
