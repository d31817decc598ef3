/*
 * A ViewPager that shows a book through three reusable page slots, each an inflated container
 * holding a WidgetBookPage. setBook must come first: it stores the coma coordinates, modes and
 * direction, gives the sdrm object to each page and installs BookPagerAdapter. loadPages then
 * queues PageSchedules for the current, next and previous comas in schedules and runs them one at
 * a time through ScheduleCallback, which finally refreshes the adapter and selects the item. The
 * slot for a coma is currentIndex modulo the page count, with the index halved in double-page
 * mode.
 */
package jp.torlezo;

import android.content.Context;
import android.graphics.Picture;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import jp.obneza.SdrmInterface;

public class BookViewPager extends ViewPager
{
// ================================
// PRIVATE
// ================================
	static final String logTag = BookViewPager.class.getName();

	public static String DIRECTION_LEFT = "page_to_left";
	public static String DIRECTION_RIGHT = "page_to_right";

	protected SdrmInterface sdrm = null;
	/**
	 * One BookPageCoordinate per coma, indexed by currentIndex; it is read for pageIndex and
	 * pageSide.
	 */
	protected ArrayList comas = null;
	/**
	 * Parallel to pages: pages[i] lives inside containers[i]. PageSchedule can replace an entry in
	 * pages in place.
	 */
	protected ArrayList containers = null;
	protected ArrayList pages = null;
	protected int mode = 0;
	protected int endMode = 0;
	protected String direction = DIRECTION_RIGHT;

	/**
	 * Pending PageSchedules, taken from the front by ScheduleCallback.
	 */
	protected ArrayList schedules = null;

	protected int currentIndex = 0;
	protected boolean doublePage = false;

	/**
	 * Built at field initialisation; the adapter reads this pager's fields on each call instead of
	 * copying them.
	 */
	PagerAdapter adapter = new BookPagerAdapter(this);


// ================================
// PUBLIC
// ================================

	public BookViewPager(Context context)
	{
		super(context);

		String TAG = BookViewPager.logTag;
		DebugLog.log();

		containers = new ArrayList();
		pages = new ArrayList();
		schedules = new ArrayList();

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup container = null;
		WidgetBookPage page = null;
		// Three slots are inflated, but an entry is added only when R.id.page is found. The slot
		// arithmetic divides by pages.size(), so at least one entry is needed.
		for (int i = 0; i < 3; i++)
		{
			container = (ViewGroup)inflater.inflate(R.layout.widget_book_viewpager, null);
			page = (WidgetBookPage)container.findViewById(R.id.page);
			if (container != null && page != null)
			{
				containers.add(container);
				pages.add(page);
			}
		}
	}


	public final void refreshCurrentPage()
	{
		// Uses the same slot formula as loadPages, so the page zoomed is the one loaded for
		// currentIndex; in mode 1, currentIndex 3 gives (3+1)/2=2, so slot 2.
		int currentPageIndex = currentIndex % pages.size();
		if (doublePage)
		{
			if (mode == 1)
				currentPageIndex = ((currentIndex + 1) / 2) % pages.size();
			if (mode == 2)
				currentPageIndex = (currentIndex / 2) % pages.size();
		}

		((WidgetBookPage)pages.get(currentPageIndex)).zoomInPage();
	}


	public final void loadPages(final int pageComaNo, boolean forceReload, boolean doublePage, final LoadCallback callback)
	{
		String TAG = BookViewPager.logTag;
		String msg = "load(" + pageComaNo + ", " + forceReload + ", " + doublePage + ", " + callback + ")";
		DebugLog.log();

		// Nothing reloads when the coma and the layout are unchanged, unless forced.
		if (currentIndex == pageComaNo && forceReload == false && this.doublePage == doublePage)
		{
			return;
		}
		currentIndex = pageComaNo;
		this.doublePage = doublePage;

		// Drops loads still queued from an earlier call.
		schedules.clear();

		// This one callback drains the queue. The direct onLoaded call at the end of this method
		// takes and starts the current-page schedule, the callback passed to each page's loadPage
		// starts the next, and the call that finds the queue empty refreshes the adapter.
		LoadCallback scheduleCallback = new ScheduleCallback(this, callback, pageComaNo);

		// コマ
		BookPageCoordinate coordCur = (BookPageCoordinate)comas.get(pageComaNo);

		// ページ
		int currentPageIndex = pageComaNo % pages.size();
		// Mode 1 gives comas 0,1,2,3 slots 0,1,1,2, so comas 1 and 2 share a spread. Mode 2 gives
		// 0,0,1,1.
		if (doublePage)
		{
			if (mode == 1)
				currentPageIndex = ((pageComaNo + 1) / 2) % pages.size();
			if (mode == 2)
				currentPageIndex = (pageComaNo / 2) % pages.size();
		}

		TAG = BookViewPager.logTag;
		msg = "page_coma_cur[" + pageComaNo + " / " + comas.size() + "] page_cur[" + currentPageIndex + " / " + pages.size() + "] page[" + coordCur.pageIndex + "] coma[" + coordCur.pageSide + "]";
		DebugLog.log();

		// 現在ページはその場でロード開始
		PageSchedule s = new PageSchedule(this, (WidgetBookPage)pages.get(currentPageIndex), coordCur.pageIndex, coordCur.pageSide, forceReload, scheduleCallback);
		// The current page goes first in the queue; the PageSchedule constructor has already
		// cleared it if it needs reloading.
		schedules.add(s);

		// 次ページ・前ページ
		int pageComaNext = pageComaNo + 1;
		// In double mode the next spread starts two comas on. In mode 1, coma 0 stands alone, so
		// its next is coma 1, and endMode 1 pulls an index equal to the size back to the last
		// coma: with 10 comas, 8 becomes 10 and then 9.
		if (doublePage)
		{
			pageComaNext++;
			if (mode == 1 && pageComaNo == 0)
				pageComaNext = 1;

			if (endMode == 1 && pageComaNext == comas.size())
				pageComaNext = comas.size() - 1;
		}

		if (pageComaNext < comas.size())
		{
			// 順送り
			BookPageCoordinate coordNext = (BookPageCoordinate)comas.get(pageComaNext);

			int nextPageIndex = (currentPageIndex + 1) % pages.size();

			TAG = BookViewPager.logTag;
			msg = "page_coma_next[" + pageComaNext + " / " + comas.size() + "] page_next[" + nextPageIndex + " / " + pages.size() + "] page[" + coordNext.pageIndex + "] coma[" + coordNext.pageSide + "]";
			DebugLog.log();

			// 次ページの読み込みを予約
			s = new PageSchedule(this, (WidgetBookPage)pages.get(nextPageIndex), coordNext.pageIndex, coordNext.pageSide, forceReload, scheduleCallback);
			// Adding at size() appends, so the queue order is current, next, previous.
			schedules.add(schedules.size(), s);
		}

		int pageComaPrev = pageComaNo - 1;
		// The previous spread is two comas back, and mode 1 clamps -1 to coma 0: pageComaNo 1
		// gives -1 and then 0, while pageComaNo 0 gives -2 and loads no previous page.
		if (doublePage)
		{
			pageComaPrev--;
			if (mode == 1 && pageComaPrev == -1)
				pageComaPrev = 0;
		}

		if (pageComaPrev >= 0)
		{
			// 逆送り
			BookPageCoordinate coordPre = (BookPageCoordinate)comas.get(pageComaPrev);

			int prevPageIndex = (currentPageIndex - 1 + pages.size()) % pages.size();

			TAG = BookViewPager.logTag;
			msg = "page_coma_prev[" + pageComaPrev + " / " + comas.size() + "] page_prev[" + prevPageIndex + " / " + pages.size() + "] page[" + coordPre.pageIndex + "] coma[" + coordPre.pageSide + "]";
			DebugLog.log();

			// 前ページの読み込みを予約
			s = new PageSchedule(this, (WidgetBookPage)pages.get(prevPageIndex), coordPre.pageIndex, coordPre.pageSide, forceReload, scheduleCallback);
			schedules.add(schedules.size(), s);
		}

		// 即時読み込みが終わったことにするコールバック発行
		scheduleCallback.onLoaded();
	}


	/**
	 * Must be called before loadPages or any adapter call, since comas, the modes and direction
	 * are null or zero until then; the listener replaces any earlier one.
	 */
	public final void setBook(SdrmInterface sdrm, ArrayList coords, int mode, int modeEnd, String direction, OnPageChangeListener listener)
	{
		String TAG = BookViewPager.logTag;
		DebugLog.log();

		this.sdrm = sdrm;
		this.comas = coords;
		this.mode = mode;
		this.endMode = modeEnd;
		this.direction = direction;
		for (Iterator iter = pages.iterator(); iter.hasNext();)
		{
			((WidgetBookPage)iter.next()).setSdrm(sdrm);
		}

		setAdapter(adapter);
		setOnPageChangeListener(listener);
	}


	/**
	 * Uses the same slot formula as refreshCurrentPage and loadPages, so the capture matches the
	 * page on screen for currentIndex.
	 */
	public final Picture captureCurrentPage()
	{
		int currentPageIndex = currentIndex % pages.size();
		if (doublePage)
		{
			if (mode == 1)
				currentPageIndex = ((currentIndex + 1) / 2) % pages.size();
			if (mode == 2)
				currentPageIndex = (currentIndex / 2) % pages.size();
		}

		return ((WidgetBookPage)pages.get(currentPageIndex)).capturePage();
	}
}
