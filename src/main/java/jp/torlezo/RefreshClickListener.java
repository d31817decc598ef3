/*
 * On a tap, unless filters are locked, asks the activity to remove the filter panels with the
 * arguments true and false.
 */
package jp.torlezo;

import android.view.View;

/**
 * 再読み込みボタンのクリックリスナー。
 */
final class RefreshClickListener implements View.OnClickListener {

	private ActivityMain activity;

	RefreshClickListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View arg0) {
		DebugLog.log();

		if (activity.filterLocked) return;

		activity.removeFilterPanels(true, false);

	}

}
