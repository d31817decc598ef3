/*
 * Turns book pages from a three-slot ViewPager. Slot 1 holds the current page and slots 0 and 2
 * its neighbours, and the newly selected slot decides whether ActivityBook moves back or forward.
 * Which slot means previous depends on pageDirection. The end-of-book limit depends on whether the
 * book is shown as spreads.
 */
package jp.torlezo;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class PageChangeListener implements OnPageChangeListener {

	private ActivityBook book = null;

	PageChangeListener(ActivityBook book) {
		this.book = book;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		String message = "onPageSelected(" + position + ")";
		DebugLog.log();

		// Right-opening books go back on slot 0. Slot 2 advances only below the limit, which is
		// size-lastPageNum in spread mode and size-1 otherwise. For example, 10 positions with
		// lastPageNum 2 allow advancing from pages up to 7.
		if (BookViewPager.DIRECTION_RIGHT.equals(this.book.pageDirection)) {

			// 右開き
			switch(position) {
			case 0:	// 左ページが表示された場合 - 前ページ
				book.turnPreviousPage();
				break;
			case 1:	// 中央ページが表示された場合
				if (book.currentPage == 0) book.turnNextPage();
				break;
			case 2:	// 右ページが表示された場合 - 次ページ
				{
					boolean isSpreadMode = book.sdrmInterface.isBookSpread(book.displayMode, book.settings.bookSpread);
					if (isSpreadMode && book.currentPage < book.pagePositions.size()-book.lastPageNum) book.turnNextPage();
					if (!isSpreadMode && book.currentPage < book.pagePositions.size()-1) book.turnNextPage();
				}
				break;
			default:
				break;
			}

		} else {

			// 左開き
			boolean isSpreadMode = book.sdrmInterface.isBookSpread(book.displayMode, book.settings.bookSpread);
			switch(position) {
			case 0:
				if (isSpreadMode && book.currentPage < book.pagePositions.size()-book.lastPageNum) book.turnPreviousPage();
				if (!isSpreadMode && book.currentPage < book.pagePositions.size()-1) book.turnPreviousPage();
				break;
			case 1:	// 中央ページが表示された場合
				if (isSpreadMode && book.currentPage >= book.pagePositions.size()-book.lastPageNum) book.turnNextPage();
				if (!isSpreadMode && book.currentPage == book.pagePositions.size()-1) book.turnNextPage();
				break;
			case 2:
				book.turnNextPage();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {		
	}
}
