/*
 * Once a page has loaded, updates the page seek bar and the page number label, then closes the
 * progress dialog.
 */
package jp.torlezo;

import android.view.View;

final class PageIndicator implements LoadCallback {

	private ActivityBook activity;

	PageIndicator(final ActivityBook activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded() {
		DebugLog.log();

		// Until sdrmInterface is set, nothing is updated and the dialog stays open.
		if (activity.sdrmInterface != null) {
			final int position = activity.pagePositions.get(
					activity.currentPage).pageIndex;
			final int count = activity.firstPositionByPage.size();
			DebugLog.log();

			activity.pageSeekBar.setVisibility(View.VISIBLE);
			activity.pageSeekBar.setMax(count - 1);
			activity.pageSeekBar.setSecondaryProgress(count - 1);
			// The right direction uses the index as it is; any other direction mirrors the bar.
			// For example, count 10 and index 2 give progress 7 and the label "3/10".
			if (BookViewPager.DIRECTION_RIGHT.equals(activity.pageDirection)) {
				activity.pageSeekBar.setProgress(position);
			} else {
				activity.pageSeekBar.setProgress(count - 1 - position);
			}
			activity.pageNumberView.setText((position + 1) + "/" + count);

			activity.cancelProgressDialog();
		}
	}

}
