package jp.torlezo;

import android.view.View;

/**
 * Dispatches main-menu buttons by view id. Every click, matched or not, ends by hiding the menu
 * panel.
 */
final class MainButtonClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_memu_shop) {
			activity.showLoginDialog();
		}
		if (id == R.id.main_memu_shelf) {
			activity.showShelfPanel();
		}
		if (id == R.id.main_memu_guide) {
			HelpLinks.openGuideMove(activity);
		}
		if (id == R.id.main_memu_setting) {
			activity.openScreen(ActivitySetting.class);
		}
		if (id == R.id.main_memu_delete) {
			activity.showEditShelfDialog();
		}
		if (id == R.id.main_memu_help) {
			activity.showAboutDialog();
		}
		activity.hideMenuPanel();
	}

	MainButtonClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
