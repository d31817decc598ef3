/*
 * Resets the activity's touch and filter flags, then restores every filter panel to a zero right
 * margin and makes it visible, leaving filters locked.
 */
package jp.torlezo;

import android.view.View;
import android.view.ViewGroup;

final class LayoutResetCallback implements Callback {

	private ActivityMain activity;

	LayoutResetCallback(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void execute() {
		DebugLog.log();

		activity.touchX = 0;
		activity.touchY = 0;
		activity.touchStartX = 0;
		activity.touchStartY = 0;
		activity.touching = false;
		activity.swiping = false;

		activity.filterShowing = false;
		// Unlike the view-clearing callback, this leaves filterLocked true, so the filter click
		// handlers ignore input until something else unlocks it.
		activity.filterLocked = true;
		activity.shelfEditing = false;
		activity.filterEnabled = false;

		// 各パネルの右マージンを戻して表示する
		for (int i = 0; i < activity.filterContainer.getChildCount(); i++) {
			// The cast assumes each child of filterContainer uses margin layout params. The params
			// are set again so the margin change is applied.
			final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.filterContainer
					.getChildAt(i).getLayoutParams();
			params.rightMargin = 0;
			activity.filterContainer.getChildAt(i).setLayoutParams(params);
			activity.filterContainer.getChildAt(i).setVisibility(View.VISIBLE);
		}

	}

}
