/*
 * Drains the page-load queue of one loadPages call: each onLoaded removes and starts the next
 * PageSchedule. When none are left, it refreshes the adapter, tells the outer callback and selects
 * the pager item that shows the current coma.
 */
package jp.torlezo;

final class ScheduleCallback implements jp.torlezo.LoadCallback 
{
// ================================
// PRIVATE
// ================================
	private BookViewPager book;
	private final LoadCallback callback;
	private final int comaIndex;


// ================================
// PUBLIC
// ================================

	ScheduleCallback(BookViewPager book, final LoadCallback callback, final int comaIndex) 
	{
		this.book = book;
		this.callback = callback;
		this.comaIndex = comaIndex;
	}


	public final void onLoaded()
	{
		String TAG = BookViewPager.logTag;
		String msg = "onPageFinished(" + book.schedules.size() + ")";
		DebugLog.log();

		PageSchedule next = null;
		if (book.schedules.size() > 0)
		{
			// 読み込みスケジュールが残っている
			next = (PageSchedule)book.schedules.remove(0);
		}
		else
		{
			// 読み込みスケジュールが残っていない
			book.adapter.notifyDataSetChanged();

			if (callback != null)
				callback.onLoaded();

			// Item 1 is the middle slot. At the first coma going right, or at the last coma or
			// spread going left, only two items exist and the current one is at 0, matching the
			// adapter; left, single page, 10 comas, comaIndex 9 gives 0.
			int targetItem = 1;

			if (BookViewPager.DIRECTION_RIGHT.equals(book.direction)
					 && comaIndex == 0) 
				targetItem = 0;

			if (BookViewPager.DIRECTION_LEFT.equals(book.direction)) 
			{
				if (book.doublePage && comaIndex >= book.comas.size() - book.endMode)
				{
					targetItem = 0;
				}
				if (book.doublePage == false && comaIndex == book.comas.size() - 1)
					targetItem = 0;
			}

			// Jumps without animation, and only when the item differs.
			if (book.getCurrentItem() != targetItem)
				book.setCurrentItem(targetItem, false);
		}

		// The schedule was removed from the queue before it starts, so an onLoaded it triggers
		// moves on to the following one.
		if (next != null)
			next.reloadPage();
	}
}
