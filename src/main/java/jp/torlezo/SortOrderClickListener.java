package jp.torlezo;

import android.view.View;

final class SortOrderClickListener implements View.OnClickListener {

	private ActivityMain activity;

	SortOrderClickListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View arg0) {
		if (activity.filterLocked) return;

		final int id = arg0.getId();

		// The view id becomes itemFilter. Everything below it is cleared, while categoryMode and
		// viewFilter are kept.
		activity.settings.itemFilter = id;
		activity.settings.extraFilter = 0;
		activity.settings.pendingKey = null;
		activity.settings.selectedTab = 0;
		activity.settings.sortOrder = 0;
		activity.settings.searchText = null;
		activity.removeFilterPanels(true, true);
	}

}
