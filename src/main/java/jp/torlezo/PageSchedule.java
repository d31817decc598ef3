/*
 * One queued load of a page number and coma into a WidgetBookPage slot of a BookViewPager. The
 * constructor clears a page that will need reloading, so old content is not shown while it waits.
 * reloadPage, run later from ScheduleCallback, first swaps in a new WidgetBookPage when the old
 * one has already loaded a URL, then starts the load with the callback that moves the queue on.
 */
package jp.torlezo;

import android.view.ViewGroup;

final class PageSchedule 
{
// ================================
// PRIVATE
// ================================
	private BookViewPager book;

	private WidgetBookPage page = null;
	private int pageNo = 0;
	private int comaNo = 0;
	private boolean forward = false;
	private LoadCallback callback = null;


// ================================
// PUBLIC
// ================================

	public PageSchedule(BookViewPager book, WidgetBookPage page, int page_no, int coma_no, boolean forward, LoadCallback callback)
	{
		this.book = book;

		String TAG = BookViewPager.logTag;
		String msg = "BookPageSchedule(" + page + ", " + page_no + ", " + coma_no + ", " + forward + ", " + callback + ")";
		DebugLog.log();

		this.page = page;
		this.pageNo = page_no;
		this.comaNo = coma_no;
		this.forward = forward;
		this.callback = callback;

		if (page.needsReload(page_no, coma_no, forward))
			page.clearView();
	}


	public final void reloadPage()
	{
		String TAG = BookViewPager.logTag;
		DebugLog.log();

		// The replacement takes the old page's index in book.pages and its parent, filling that
		// parent; the load then goes into the new page. A page without a parent is reloaded in
		// place.
		if (page.needsReload(pageNo, comaNo, forward))
		{
			if (page.getUrl() != null)
			{
				ViewGroup vg = (ViewGroup)page.getParent();
				if (vg != null)
				{
					vg.removeView(page);

					// ページの作り替え
					int idx = book.pages.indexOf(page);
					book.pages.remove(idx);

					page = new WidgetBookPage(page.getContext());
					page.setSdrm(book.sdrm);
					book.pages.add(idx, page);

					vg.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				}
			}
		}

		page.loadPage(pageNo, comaNo, forward, callback);
	}
}
