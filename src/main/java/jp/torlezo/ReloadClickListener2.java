package jp.torlezo;

import android.view.View;

final class ReloadClickListener2 implements View.OnClickListener {
	private ActivityBook book;
	ReloadClickListener2(final ActivityBook sParent) { book = sParent; }
	
	@Override
	public final void onClick(final View v) {
		DebugLog.log();
		
		// Restarts the idle count so controls are not hidden right away.
		book.controlsTimeout = 0;
		
		// サムネイル一覧を開く
		book.setThumbnailsVisible(true);
	}
}
