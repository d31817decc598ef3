/*
 * Gives the ViewPager the three containers that BookViewPager inflated, arranged so the current
 * page sits in the middle slot, or in slot 0 at a book edge. getCount drops to two items at the
 * ends of the book. instantiateItem maps a pager position to a container index by rotating it with
 * currentIndex, modulo the container count. Every decision reads BookViewPager's fields directly,
 * so setBook and loadPages must have set them before the pager lays out.
 */
package jp.torlezo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

final class BookPagerAdapter extends PagerAdapter 
{
// ================================
// PRIVATE
// ================================
	private BookViewPager book;


// ================================
// PUBLIC
// ================================

	BookPagerAdapter(BookViewPager parent) 
	{
		super();
		this.book = parent;
	}


	public final void destroyItem(final ViewGroup container, final int position, final Object object) 
	{
		String TAG = BookViewPager.logTag;
		DebugLog.log();

		((ViewPager)container).removeView((View)object);
	}


	public final int getCount() 
	{
		/*
		 *  Single
		 *    currentIndex == 0ならレイアウトを作らない
		 *    currentIndex == comas.size()-1ならレイアウトを作らない
		 *  Double
		 *    mode == 1 で currentIndex <= 0ならレイアウトを作らない
		 *    mode == 2 で currentIndex <= 1ならレイアウトを作らない
		 *    endMode == 1 で currentIndex >= comas.size()-1ならレイアウトを作らない
		 *    endMode == 2 で currentIndex >= comas.size()-2ならレイアウトを作らない
		 */

		int ret = 3;

		// At an end there is no neighbour page on one side, so only two slots exist. In
		// single-page mode with 10 comas, currentIndex 0 or 9 gives 2 and currentIndex 5 gives 3.
		if (book.doublePage == false)
		{
			if (book.currentIndex <= 0 || book.currentIndex >= book.comas.size() - 1)
			{
				ret = 2;
			}
		}
		else
		{
			if (book.mode == 1 && book.currentIndex <= 0)
				ret = 2;
			else if (book.mode == 2 && book.currentIndex <= 1)
				ret = 2;
			else if (book.endMode == 1 && book.currentIndex >= book.comas.size() - 1)
				ret = 2;
			else if (book.endMode == 2 && book.currentIndex >= book.comas.size() - 2)
				ret = 2;
		}

		return ret;
	}


	public final int getItemPosition(Object object) 
	{
		// POSITION_NONE makes the pager destroy and rebuild every item on notifyDataSetChanged,
		// which is how the refresh in ScheduleCallback re-rotates the containers after
		// currentIndex changes.
		return POSITION_NONE;
	}


	public final boolean isViewFromObject(final View view, final Object object) 
	{
		return view.equals(object);
	}


	public final Object instantiateItem(final ViewGroup container, final int nodiIdx) 
	{
		String TAG = BookViewPager.logTag;
		String msg = "instantiateItem(" + nodiIdx + ")";
		DebugLog.log();

		ViewGroup flip = null;
		int itemIndex = nodiIdx;

		// Positions 0, 1 and 2 take offsets -1, 0 and +1 around the current slot. For a single
		// page at currentIndex 4, they map to containers 0, 1 and 2, so position 1 holds container
		// 4%3=1, the slot loadPages filled. At currentIndex 0 the position is used as is, putting
		// the current page at position 0.
		if (BookViewPager.DIRECTION_RIGHT.equals(book.direction) == true)
		{
			if (book.currentIndex > 0)
			{
				int offset = nodiIdx - 1;

				if (book.doublePage)
				{
					// 単ページ/見開きの場合で位置補正
					if (book.mode == 1)
						itemIndex = ((book.currentIndex + 1) / 2 + offset) % book.containers.size();
					if (book.mode == 2)
						itemIndex = (offset + book.currentIndex / 2) % book.containers.size();
				}
				else
					itemIndex = (offset + book.currentIndex) % book.containers.size();
			}
		}
		else
		{
			// 左送りでは表示位置の並びを入れ替える
			int[] orders = {
				1,
				0,
				2,
			};

			// Swapping positions 0 and 1 makes position 0 the next page, position 1 the current
			// page and position 2 the previous page (current+2 is current-1 modulo 3).
			itemIndex = orders[itemIndex];

			// At the last coma or spread, the shift is one slot smaller than in the middle case,
			// so position 0 holds the current page, which matches ScheduleCallback selecting item
			// 0 there.
			if (book.doublePage && book.currentIndex >= book.comas.size() - book.endMode)
			{
				// 単ページ/見開きの場合で位置補正
				if (book.mode == 1)
					itemIndex = (itemIndex + (book.currentIndex - 1) / 2) % book.containers.size();
				if (book.mode == 2 )
					itemIndex = (itemIndex + (book.currentIndex - 2) / 2) % book.containers.size();
			}
			else if (book.doublePage == false && book.currentIndex >= book.comas.size() - 1)
			{
				itemIndex += book.currentIndex - 1;
				itemIndex %= book.containers.size();
			}
			else if (book.currentIndex > 0)
			{
				// 単ページ/見開きの場合で位置補正
				if (book.doublePage)
				{
					if (book.mode == 1)
						itemIndex = (itemIndex + (book.currentIndex + 1) / 2) % book.containers.size();
					if (book.mode == 2)
						itemIndex = (itemIndex + book.currentIndex / 2) % book.containers.size();
				}
				else
				{
					itemIndex += book.currentIndex;
					itemIndex %= book.containers.size();
				}
			}
		}

		TAG = BookViewPager.logTag;
		msg = "item[" + itemIndex + " / " + book.containers.size() + "]";
		DebugLog.log();

		flip = (ViewGroup)book.containers.get(itemIndex);

		// A container can still be attached from an earlier layout pass; Android throws if addView
		// gets a view that already has a parent, so it is detached first.
		ViewGroup vg = (ViewGroup)flip.getParent();
		if (vg != null)
			vg.removeView(flip);

		container.addView(flip);

		TAG = BookViewPager.logTag;
		msg = "layout[" + book.containers.indexOf(flip) + " / " + book.containers.size() + "]";
		DebugLog.log();

		return flip;
	}
}
