/*
 * Video menu handler: the list button opens the screen dialog and the other button opens the info
 * dialog. The menu panel is dismissed after every click.
 */
package jp.torlezo;

import android.view.View;

final class VideoMenuClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.videoPopList_listButton) {
			activity.showScreenDialog();
		}
		if (id == R.id.videoPopList_toncButton) {
			activity.showInfoDialog();
		}
		activity.dismissMenuPanel();
	}

	VideoMenuClickListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
