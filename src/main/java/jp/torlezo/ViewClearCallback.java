/*
 * Resets the touch and filter flags and unlocks filters, then removes the filter panels and
 * empties their container.
 */
package jp.torlezo;

final class ViewClearCallback implements Callback {

	private ActivityMain activity;

	ViewClearCallback(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void execute() {
		DebugLog.log();

		activity.touchX = 0;
		activity.touchY = 0;
		activity.touchStartX = 0;
		activity.touchStartY = 0;
		activity.touching = false;
		activity.swiping = false;

		activity.filterShowing = false;
		activity.filterLocked = false;
		activity.shelfEditing = false;
		activity.filterEnabled = false;

		// The panels are removed through the activity before removeAllViews runs, so the container
		// is empty afterwards whatever that call left behind.
		activity.removeFilterPanels(false, false);
		activity.filterContainer.removeAllViews();

	}

}
