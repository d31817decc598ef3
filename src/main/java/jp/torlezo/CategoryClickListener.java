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

		activity.settings.filterCategoryId = 0;
		activity.settings.filterSubCategoryId = 0;
		activity.settings.filterMaskId = 0;
		activity.settings.filterMaskText = null;
		// The view id selects the tab. Filters, sort order and search text are reset before the
		// panels close, while filterSiteId is kept.
		activity.settings.filterFolderId = id;
		activity.settings.filterSortId = 0;
		activity.settings.filterSearchText = null;
		activity.removeFilterPanels(true, true);

	}

}
