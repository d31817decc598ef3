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

		// The view id becomes filterSubCategoryId. Everything below it is cleared, while filterSiteId and
		// filterCategoryId are kept.
		activity.settings.filterSubCategoryId = id;
		activity.settings.filterMaskId = 0;
		activity.settings.filterMaskText = null;
		activity.settings.filterFolderId = 0;
		activity.settings.filterSortId = 0;
		activity.settings.filterSearchText = null;
		activity.removeFilterPanels(true, true);
	}

}
