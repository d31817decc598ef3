/*
 * Long-pressing an item view looks up the Content with the same id in the activity's display list
 * and asks the activity to confirm removing it.
 */
package jp.torlezo;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
	private ActivityMain activity;

	ItemLongClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		// A locked filter leaves the press unconsumed.
		if (activity.filterLocked) return false;
		int id = view.getId();
		Content c = ContentManager.findContentById(activity.displayList, id);
		boolean handled;
		if(c != null) {
			activity.confirmRemoveItem(c);
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
