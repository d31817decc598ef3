/*
 * Spinner selection handler that maps the chosen position to a sort id through items, which must
 * hold Integer values.
 */
package jp.torlezo;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class GridSortSelectionListener implements AdapterView.OnItemSelectedListener {
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		int select = (Integer)(items.get(position));
		// Only a changed id is saved to settings and redraws the grid; reselecting the current id
		// does nothing. Example: items [0, 3] with position 1 gives sort id 3.
		if (activity.settings.filterSortId != select) {
			activity.settings.filterSortId = select;
			AppSettingsStore.saveSettings(activity.getApplicationContext(), activity.settings);
			activity.showGridView();
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	GridSortSelectionListener(ActivityMain activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	private ActivityMain activity;
	private final ArrayList items;
}
