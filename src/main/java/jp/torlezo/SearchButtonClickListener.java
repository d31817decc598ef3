/*
 * Handles the shelf search row. The search image starts a keyword search, and the clear image
 * opens the guide page.
 */
package jp.torlezo;

import android.view.View;
import android.widget.EditText;

/**
 * 検索ボタンのクリックリスナー。
 */
final class SearchButtonClickListener implements View.OnClickListener {

	private ActivityMain activity;
	private final EditText searchField;

	SearchButtonClickListener(final ActivityMain activity,
			final EditText searchField) {
		this.activity = activity;
		this.searchField = searchField;
	}

	@Override
	public final void onClick(final View arg0) {

		if (activity.filterLocked) return;

		final int id = arg0.getId();

		// 検索実行ボタン
		if (id == R.id.image_shelf_search) {
			// Every filter is reset, the site included, so the keyword search runs over
			// everything. The field text becomes the search text, and an empty field gives an
			// empty string rather than null.
			activity.settings.filterSiteId = 0;
			activity.settings.filterCategoryId = 0;
			activity.settings.filterSubCategoryId = 0;
			activity.settings.filterMaskId = 0;
			activity.settings.filterMaskText = null;
			activity.settings.filterFolderId = 0;
			activity.settings.filterSortId = 0;
			activity.settings.filterSearchText = searchField.getText().toString();
			activity.removeFilterPanels(true, true);
		}

		// ヘルプボタン
		if (id == R.id.image_shelf_clear) {
			HelpLinks.openGuideDetail(activity);
		}

	}

}
