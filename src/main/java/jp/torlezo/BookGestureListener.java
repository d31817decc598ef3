/*
 * Turns gestures on the book screen into page turns, zoom and control-panel changes on the
 * ActivityBook it is given. One consumed flag links the callbacks. onDown clears it at the start
 * of each touch, and once a fling, scroll, long press or tap has acted it is set, so the later
 * callbacks of that touch return true without acting again. Page turns by fling or scroll happen
 * only while settings.bookEffect is false.
 */
package jp.torlezo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class BookGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
{
// ================================
// PRIVATE
// ================================

	ActivityBook activity;
	private boolean consumed;


// ================================
// PUBLIC
// ================================

	public BookGestureListener()
	{}

	/**
	 * The public no-argument constructor leaves activity null, so only this constructor gives a
	 * listener whose acting callbacks can run, since they all dereference activity.
	 */
	BookGestureListener(ActivityBook activity)
	{
		this();
		this.activity = activity;
		this.consumed = false;
	}


	public boolean onDoubleTap(MotionEvent e)
	{
		// When double tap is turned off in settings, the tap is still reported as handled, so
		// nothing else reacts to it.
		if (activity.settings.bookDoubleTap == false)
			return true;

		if (activity.settings.bookEffect == false)
		{
			activity.bookPageView.zoomInPage();
		}
		else
		{
			activity.spreadPageView.refreshCurrentPage();
		}

		return true;
	}


	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}


	public boolean onDown(MotionEvent e)
	{
		consumed = false;

		return false;
	}


	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (consumed == true)
			return true;

		// ページめくりアニメーションさせる場合はフリック無効
		if (activity.settings.bookEffect == true)
			return false;

		float posX = e1.getX();

		// Compares absolute velocities, so only a mostly horizontal fling can turn a page.
		if ((velocityX < 0 ? -velocityX : velocityX) > (velocityY < 0 ? -velocityY : velocityY))
		{
			// Only flings that start in the outer tenth of either side count. For a 1000 px
			// layout, a rightward fling starting left of x=100 turns back and a leftward one
			// starting right of x=900 turns forward; the threshold of 5 ignores near-still
			// releases.
			float LEFT_PAGINATE = activity.bookLayout.getWidth() * 0.1f;
			float RIGHT_PAGINATE = activity.bookLayout.getWidth() * 0.9f;

			if (velocityX > 5 && posX < LEFT_PAGINATE)
			{
				// フリックで左わたり
				activity.turnPreviousPage();
				consumed = true;
				return true;
			}
			else if (velocityX < -5 && posX > RIGHT_PAGINATE)
			{
				// フリックで右わたり
				activity.turnNextPage();
				consumed = true;
				return true;
			}
		}

		return false;
	}


	public void onLongPress (MotionEvent e)
	{
		String TAG = ActivityBook.logTag;
		DebugLog.log();
		activity.setControlsVisible(true);
		// While the controls show, the long press marks the touch consumed so the tap that follows is
		// ignored.
		if (activity.controlsVisible == true)
		{
			consumed = true;
		}
	}


	public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (consumed == true)
			return true;

		// ページめくりアニメーションさせる場合はフリック無効
		if (activity.settings.bookEffect == true)
			return false;

		// The threshold is a 24th of the screen width, compared squared to avoid a square root:
		// screenWidth 720 gives 30 px and a limit of 900. distanceX is the last scroll step as
		// previous minus current x, so a positive value means the finger moved left, which turns
		// to the next page.
		float SCROLL_DRAG_FINISH = (float)(activity.screenWidth / 24);
		float limit = SCROLL_DRAG_FINISH * SCROLL_DRAG_FINISH;

		float xx = distanceX < 0 ? -distanceX : distanceX;
		float yy = distanceY < 0 ? -distanceY : distanceY;
		if ((xx * xx + yy * yy) > limit)
		{
			if (xx > yy)
			{
				if (distanceX > SCROLL_DRAG_FINISH)
				{
					activity.turnNextPage();
					consumed = true;
					return true;
				}
				else if (-distanceX > SCROLL_DRAG_FINISH)
					{
					activity.turnPreviousPage();
					consumed = true;
					return true;
				}
			}
		}

		return false;
	}


	public void onShowPress(MotionEvent e)
	{
	}


	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// consumed is cleared only by onDown, so a confirmed tap after a long press that showed
		// the controls does nothing.
		if (consumed != true)
		{
			// A tap while the controls show hides them and uses up the touch.
			if (activity.controlsVisible == true)
			{
				// レイアウトべた塗モードになっていたら元に戻す
				activity.setControlsVisible(false);

				consumed = true;
			}
			else
			{
				if (activity.spreadControlsTop.getVisibility() != View.GONE && activity.spreadControlsBottom.getVisibility() != View.GONE)
				{
					float y = e.getY();
					int[] loc = new int[2];
					activity.spreadControlsBottom.getLocationOnScreen(loc);

					String TAG = ActivityBook.logTag;
					String msg = "SingleTapConfirmed y[" + y + "] range[" + activity.spreadControlsTop.getHeight() + "-" + loc[1] + "]";
					DebugLog.log();

					// A tap above the height of the top bar or below the screen top of the bottom
					// bar calls setControlsVisible(true) and stops; taps between the bars go on to
					// paging.
					if (y < activity.spreadControlsTop.getHeight() || y > loc[1])
					{
						// コントロールパネルが出てる場合でパネル部分外側のタップはパネル表示切り替えの意味
						activity.setControlsVisible(true);
						return true;
					}
				}

				float x = e.getX();
				int halfWidth = activity.screenWidth / 2;

				String TAG = ActivityBook.logTag;
				String msg = "SingleTapConfirmed x[" + x + "] half[" + halfWidth + "]";
				DebugLog.log();

				// The left half turns back and the right half turns forward. With a 720 px screen,
				// x=359.5 goes back, while x=360 exactly on the midpoint is not handled and
				// returns false.
				if (x < halfWidth)
				{
					activity.turnPreviousPage();
					consumed = true;
					return true;
				}
				else if (x > halfWidth)
				{
					activity.turnNextPage();
					consumed = true;
					return true;
				}
				else
				{
					return false;
				}
			}
		}

		// A touch already consumed is reported as handled.
		return true;
	}


	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
}
