/*
 * Tracks a touch on the main screen in ActivityMain fields so a horizontal drag can pull the
 * filter panel in or out. ACTION_DOWN records the start and resets the flags. ACTION_MOVE decides
 * once per touch between a filter drag and a vertical drag (shelfEditing), moves the filter views
 * with the finger and hands long drags to activity.handleSwipe. ACTION_UP lets handleSwipe finish.
 * Returning true tells the caller the event was used.
 */
package jp.torlezo;

import android.view.MotionEvent;
import android.view.View;

public class MainTouchHandler 
{
// ================================
// PRIVATE
// ================================

	final ActivityMain activity;


// ================================
// PUBLIC
// ================================

	MainTouchHandler(ActivityMain activity) 
	{
		this.activity = activity;
	}

	public boolean handleTouch(MotionEvent event) 
	{
		// In download mode with neither panel open, the handler leaves the event alone.
		if (activity.settings.mainMode == "MainModeDownload" && activity.shelfPanel == null && activity.detailPanel == null) 
		{
			return false;
		}

		int action = event.getAction();
		float posX = event.getX();
		float posY = event.getY();

		String logTag = ActivityMain.TAG;
		String msg = "action[" + action + "] pos(" + posX + ", " + posY + ")";
		DebugLog.log();

		switch (action) 
		{
			case MotionEvent.ACTION_DOWN:
			{
				logTag = ActivityMain.TAG;
				DebugLog.log();

				// The previous start point is moved into touchX/touchY before the new start is
				// stored.
				activity.touchX = activity.touchStartX;
				activity.touchY = activity.touchStartY;
				activity.touchStartX = posX;
				activity.touchStartY = posY;
				activity.touching = true;
				activity.swiping = false;
				// filterShowing is set true when the filter container has no children.
				activity.filterShowing = activity.filterContainer.getChildCount() <= 0;
				activity.filterLocked = false;
				activity.shelfEditing = false;
				activity.filterEnabled = false;

				break;
			}

			case MotionEvent.ACTION_UP:
			{
				logTag = ActivityMain.TAG;
				DebugLog.log();

				// タッチ中でない場合とhandleSwipe()が処理した場合はイベントを消費したことにする
				if (activity.touching == false || activity.handleSwipe() == true)
					return true;

				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				logTag = ActivityMain.TAG;
				DebugLog.log();

				if (activity.touching == false)
					return true;

				// A 720 px screen gives a filter limit of 45 px and a touch limit of 30 px,
				// compared squared as 900.
				float FILTER_DRAG_LIMIT = (float)(activity.screenWidth / 16);
				float TOUCH_DRAG_LIMIT = (float)(activity.screenWidth / 24);
				float limit = TOUCH_DRAG_LIMIT * TOUCH_DRAG_LIMIT;

				activity.touchX = posX;
				activity.touchY = posY;

				float dx = posX - activity.touchStartX;
				float dy = posY - activity.touchStartY;

				logTag = ActivityMain.TAG;
				msg = "distance(" + dx + ", " + dy + ")";
				DebugLog.log();

				float xx = dx < 0 ? -dx : dx;
				float yy = dy < 0 ? -dy : dy;

				logTag = ActivityMain.TAG;
				msg = "abs(" + xx + ", " + yy + ")";
				DebugLog.log();

				// The direction is chosen once: after shelfEditing or filterEnabled is set, later
				// moves skip this block until the next ACTION_DOWN. Only a horizontal drag the
				// right way (rightward when filterShowing, leftward otherwise) grabs the filter.
				if (activity.shelfEditing == false && activity.filterEnabled == false && (xx * xx + yy * yy) > limit)
				{
					if (xx > yy)
					{
						logTag = ActivityMain.TAG;
						DebugLog.log();

						if ((activity.filterShowing == true && dx > 0) || (activity.filterShowing == false && dx < 0))
						{
							// フィルタをつかんだ状態
							activity.filterLocked = true;
							activity.filterEnabled = true;
							if (activity.filterShowing == true)
								activity.showFilterPanel(false);
						}
					}
					else
					{
						logTag = ActivityMain.TAG;
						DebugLog.log();

						activity.shelfEditing = true;
					}
				}

				// Only a grabbed filter drag goes on. Once the drag passes the filter limit it
				// goes to handleSwipe, and if that handles it, the views are not moved.
				if (activity.filterEnabled == false)
					break;

				// フィルタのスワイプが充分な値以上を動いたらフリックと扱う
				if (dx < -FILTER_DRAG_LIMIT || dx > FILTER_DRAG_LIMIT)
				{
					// 接触起因のハンドリング
					if (activity.handleSwipe() == true)
						return true;
				}

				// While filterShowing, the views shift left by three quarters of the screen and
				// are clamped so they never sit right of x=0: width 720 with dx 100 gives
				// 100-540=-440 and right 280.
				int offsetX = (int)dx;
				if (activity.filterShowing)
				{
					offsetX -= activity.screenWidth * 3 / 4;
				}

				if (offsetX > 0)
					offsetX = 0;

				int right = offsetX + activity.screenWidth;

				// Every child gets the same horizontal bounds and the container's full height.
				for (int i = 0; i < activity.filterContainer.getChildCount(); i++)
				{
					View view = activity.filterContainer.getChildAt(i);
					view.layout(offsetX, 0, right, activity.filterContainer.getHeight());
				}

				logTag = ActivityMain.TAG;
				msg = "    -> view[" + offsetX + "][" + right + "]";
				DebugLog.log();

				break;
			}
		}

		return false;
	}
}
