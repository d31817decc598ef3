/*
 * Sets filterSiteId to the tapped view's id and resets every narrower filter and the search text.
 * Taps are ignored while filters are locked.
 */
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

		if (activity.filterLocked) return;

		final int id = arg0.getId();

		activity.settings.filterSiteId = id;
		activity.settings.filterCategoryId = 0;
		activity.settings.filterSubCategoryId = 0;
		activity.settings.filterMaskId = 0;
		activity.settings.filterMaskText = null;
		activity.settings.filterFolderId = 0;
		activity.settings.filterSortId = 0;
		activity.settings.filterSearchText = null;
		// Id 0 just closes the filter panels. Any other id opens the add panel for the chosen
		// mode.
		if (id == 0) {
			activity.removeFilterPanels(true, true);
		} else {
			activity.showAddPanel();
		}

	}

}
