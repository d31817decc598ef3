/*
 * Click handler that hides the video activity's tag panel, whichever view it is attached to.
 */
package jp.torlezo;

import android.view.View;

final class TagPanelHideClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		activity.setTagPanelVisible(false);
	}

	TagPanelHideClickListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
