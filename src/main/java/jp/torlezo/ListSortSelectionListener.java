/*
 * Applies a sort chosen in a spinner. The spinner position indexes items, a list of Integer sort
 * ids, and a changed id is saved before the list is redrawn.
 */
package jp.torlezo;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class ListSortSelectionListener implements AdapterView.OnItemSelectedListener {

	private ActivityMain activity;
	private final ArrayList items;

	ListSortSelectionListener(final ActivityMain activity,
			final ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onItemSelected(final AdapterView parent,
			final View v, final int position, final long id) {
		final int sortId = ((Integer) items.get(position)).intValue();
		// Selecting the sort that is already active does nothing, so it causes no save and no
		// redraw.
		if (activity.settings.filterSortId != sortId) {
			activity.settings.filterSortId = sortId;
			AppSettingsStore.saveSettings(activity.getApplicationContext(),
					activity.settings);
			activity.showListView();
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView parent) {

	}

}
