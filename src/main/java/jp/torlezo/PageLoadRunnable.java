/*
 * Reloads the book's current page by calling goToPageIndex with true when run.
 */
package jp.torlezo;

final class PageLoadRunnable implements Runnable {
	private ActivityBook book;
	PageLoadRunnable(final ActivityBook sParent) {
		this.book = sParent;
	}
	
	@Override
	public final void run() {
		book.goToPageIndex(book.currentPage, true);
	}
}
