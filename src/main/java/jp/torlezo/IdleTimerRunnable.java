/*
 * Ticks an idle counter for the book's on-screen controls and hides them after enough idle ticks.
 */
package jp.torlezo;

final class IdleTimerRunnable implements Runnable {
	private ActivityBook book;
	IdleTimerRunnable(final ActivityBook sParent) {
		this.book = sParent;
	}

	@Override
	public final void run() {
		// 一定回数操作がなければコントロールを隠す
		if(!book.hasPendingLoad && book.controlsVisible) {
			book.controlsTimeout++;
			
			// Hides on the 11th counted tick since the counter was last zeroed.
			if(book.controlsTimeout > 10) {
				book.setControlsVisible(false);
			}
		}
		
		// 再度 0.5秒タイマーを設定する
		book.handler.postDelayed(book.loadRunnable, 500);
	}
}
