package jp.torlezo;

import android.view.View;

/**
 * Any click on this control hides the tag panel.
 */
final class VideoControlClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		activity.setTagPanelVisible(false);
	}

	VideoControlClickListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
