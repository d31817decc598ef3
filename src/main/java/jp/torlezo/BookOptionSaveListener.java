/*
 * Copies the option dialog's three check states into the book activity's settings when a dialog
 * button is pressed, saves them, and reapplies the display mode for the current orientation only
 * when a view option changed.
 */
package jp.torlezo;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.CheckedTextView;

final class BookOptionSaveListener implements DialogInterface.OnClickListener {
	private ActivityBook book;
	private final CheckedTextView effectView;
	private final CheckedTextView spreadView;
	private final CheckedTextView doubleView;
	
	BookOptionSaveListener(final ActivityBook sParent, 
			final CheckedTextView sEffect, final CheckedTextView sSpread, final CheckedTextView sDouble) {
		book = sParent;
		effectView = sEffect;
		spreadView = sSpread;
		doubleView = sDouble;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		DebugLog.log();
		
		// 設定変更の有無をチェック
		boolean changed_view = false;
		// Compares before the settings are overwritten below; the double-tap option is left out,
		// so changing only it skips the display mode reapply.
		if(book.settings.bookEffect != effectView.isChecked() || book.settings.bookSpread != spreadView.isChecked()) {
			changed_view = true;
		}
		
		// 設定を保存
		book.settings.bookEffect = effectView.isChecked();
		book.settings.bookSpread = spreadView.isChecked();
		book.settings.bookDoubleTap = doubleView.isChecked();
		
		// 設定ファイルを保存
		AppSettingsStore.saveSettings(book.getApplicationContext(), book.settings);
		DebugLog.log();
		
		// 表示設定に変更があったときは適用
		if(changed_view) {
			// 画面の向きを取得
			final Configuration conf = book.getResources().getConfiguration();
			book.setDisplayMode(conf.orientation);
		}
	}
}
