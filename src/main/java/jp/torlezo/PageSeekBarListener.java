/*
 * Drives page jumps from the book's seek bar: touching it zeroes the idle counter and marks a
 * pending load, and releasing it jumps to the chosen page and clears the mark.
 */
package jp.torlezo;

import android.widget.SeekBar;

final class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private ActivityBook book;
	PageSeekBarListener(final ActivityBook sParent) {
		this.book = sParent;
	}
	
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		DebugLog.log();
		
		if(fromUser) {
			// スライダーの表示だけ更新して、ページ送りはonStopTrackingTouchにまかせる
			book.pageSeekBar.setProgress(progress);
		}
	}
	
	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		DebugLog.log();
		
		// 時間切れでコントロール部分が消えないようにオートロード停止
		book.controlsTimeout = 0;
		book.hasPendingLoad = true;
	}
	
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		DebugLog.log();
		
		// 現在のページ方向に合わせた増減量を計算
		if(BookViewPager.DIRECTION_RIGHT.equals(book.pageDirection)) {
			book.goToPage(seekBar.getProgress(), false);
		}
		else {
			// For any direction other than right the bar is mirrored, so progress 3 on a max of 20
			// goes to page 17.
			book.goToPage(seekBar.getMax() - seekBar.getProgress(), false);
		}
		
		book.hasPendingLoad = false;
	}
}
