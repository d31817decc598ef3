package jp.torlezo;

import android.view.View;

/**
 * 検索モード選択のクリックリスナー。
 */
final class ModeSelectClickListener implements View.OnClickListener {

	private ActivityMain activity;

	ModeSelectClickListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View arg0) {

		// Clicks are ignored while the filter panels are locked.
		if (activity.filterLocked) return;

		final int id = arg0.getId();

		// The clicked view's id becomes the category mode. Every narrower filter and the search
		// text are cleared.
		activity.settings.categoryMode = id;
		activity.settings.viewFilter = 0;
		activity.settings.itemFilter = 0;
		activity.settings.extraFilter = 0;
		activity.settings.pendingKey = null;
		activity.settings.selectedTab = 0;
		activity.settings.sortOrder = 0;
		activity.settings.searchText = null;
		// Id 0 closes the panels. Any other mode opens the add panel for further choices.
		if (id == 0) {
			activity.removeFilterPanels(true, true);
		} else {
			activity.showAddPanel();
		}

	}

}
