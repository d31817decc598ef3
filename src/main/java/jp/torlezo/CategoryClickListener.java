package jp.torlezo;

import android.view.View;

/**
 * カテゴリボタンのクリックリスナー。
 */
final class CategoryClickListener implements View.OnClickListener {

	private ActivityMain activity;

	CategoryClickListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View arg0) {

		if (activity.filterLocked) return;

		final int id = arg0.getId();

		activity.settings.viewFilter = 0;
		activity.settings.itemFilter = 0;
		activity.settings.extraFilter = 0;
		activity.settings.pendingKey = null;
		// The view id selects the tab. Filters, sort order and search text are reset before the
		// panels close, while categoryMode is kept.
		activity.settings.selectedTab = id;
		activity.settings.sortOrder = 0;
		activity.settings.searchText = null;
		activity.removeFilterPanels(true, true);

	}

}
