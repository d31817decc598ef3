/*
 * Consumes Back and Search key events on its dialog by returning true, so Back cannot cancel the
 * dialog; other keys return false and get default handling.
 */
package jp.torlezo;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BookProgressKeyListener implements DialogInterface.OnKeyListener {
	BookProgressKeyListener(final ActivityBook sParent) { }
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		boolean ret = false;
		switch(keyCode) {
		// BACKキーOFF
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			break;

		// SEARCHキーOFF
		case KeyEvent.KEYCODE_SEARCH:
			ret = true;
			break;
		default:
		}
		return ret;
	}
}
