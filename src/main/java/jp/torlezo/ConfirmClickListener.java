/*
 * Applies the rotation choice held in ActivityBook on confirmation: it copies the choice into the
 * settings, maps it to an orientation, saves the settings, then reapplies the orientation.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private ActivityBook book = null;

	ConfirmClickListener(ActivityBook book) {
		this.book = book;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String message = "DialogInterface#OnClickListener#onClick(" + dialog + ", " + which + ")";
		DebugLog.log();
		book.settings.bookRotate = book.rotateSelection;
		// Only the selections 1 and 2 set the orientation. Any other value keeps the previous
		// bookOrientation.
		if (book.settings.bookRotate == 1) book.settings.bookOrientation = 1;
		else if (book.settings.bookRotate == 2) book.settings.bookOrientation = 2;
		
		// 設定を保存
		AppSettingsStore.saveSettings(book.getApplicationContext(), book.settings);
		book.applyOrientation();
	}
}
