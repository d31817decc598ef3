package jp.torlezo;

import android.view.View;
import android.widget.EditText;

/**
 * 検索キーワードフィールドのクリックリスナー。
 */
final class SearchFieldClickListener implements View.OnClickListener {

	private ActivityMain activity;
	private final EditText searchField;

	SearchFieldClickListener(final ActivityMain activity,
			final EditText searchField) {
		this.activity = activity;
		this.searchField = searchField;
	}

	@Override
	public final void onClick(final View arg0) {

		// Clicks are ignored while the filter panels are locked.
		if (activity.filterLocked) return;

		final int id = arg0.getId();

		// 検索実行ボタン
		if (id == R.id.image_shelf_search) {
			// Unlike the search button, filterSiteId is kept, so the keyword applies within the
			// current category. Every narrower filter is reset.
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
