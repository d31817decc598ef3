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

		// Clicks are ignored while the filter panels are locked.
		if (activity.filterLocked) return;

		final int id = arg0.getId();

		// 検索実行ボタン
		if (id == R.id.panel_btn_exec) {
			// A keyword search starts from a clean state. Category, filters, tab and sort are all
			// reset, so only the typed text applies.
			activity.settings.categoryMode = 0;
			activity.settings.viewFilter = 0;
			activity.settings.itemFilter = 0;
			activity.settings.extraFilter = 0;
			activity.settings.pendingKey = null;
			activity.settings.selectedTab = 0;
			activity.settings.sortOrder = 0;
			// The text is read at click time. An empty field gives an empty string, not null.
			activity.settings.searchText = searchField.getText().toString();
			activity.removeFilterPanels(true, true);
		}

		// ヘルプボタン
		if (id == R.id.panel_btn_help) {
			HelpLinks.openGuideDetail(activity);
		}

	}

}
