package jp.torlezo;

import android.view.View;

/**
 * 表示形式選択タブのクリックリスナー。
 */
final class TabSelectClickListener implements View.OnClickListener {

	private ActivityMain activity;

	TabSelectClickListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View arg0) {

		if (activity.filterLocked) return;

		final int id = arg0.getId();

		// The tab view's id becomes viewFilter, and every narrower setting is cleared.
		activity.settings.viewFilter = id;
		activity.settings.itemFilter = 0;
		activity.settings.extraFilter = 0;
		activity.settings.pendingKey = null;
		activity.settings.selectedTab = 0;
		activity.settings.sortOrder = 0;
		activity.settings.searchText = null;
		// Ids 0, 3 and 9 close the panels at once. Any other id opens the sort panel as the next
		// step.
		if (id == 0) {
			activity.removeFilterPanels(true, true);
		} else if (id != 9 && id != 3) {
			activity.showSortPanel();
		} else {
			activity.removeFilterPanels(true, true);
		}

	}

}
