/*
 * Sets filterCategoryId to the tapped tab's id and clears the narrower filters. It then either
 * closes the panels or opens the sort panel.
 */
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

		// The tab view's id becomes filterCategoryId, and every narrower setting is cleared.
		activity.settings.filterCategoryId = id;
		activity.settings.filterSubCategoryId = 0;
		activity.settings.filterMaskId = 0;
		activity.settings.filterMaskText = null;
		activity.settings.filterFolderId = 0;
		activity.settings.filterSortId = 0;
		activity.settings.filterSearchText = null;
		// Ids 0, 3 and 9 close the filter panels at once. Any other id, for example 5, opens the
		// sort panel.
		if (id == 0) {
			activity.removeFilterPanels(true, true);
		} else if (id != 9 && id != 3) {
			activity.showSortPanel();
		} else {
			activity.removeFilterPanels(true, true);
		}

	}

}
