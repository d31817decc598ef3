/*
 * Routes main menu buttons by view id to the activity's dialogs, shelf panel, settings screen or
 * guide, then hides the menu panel.
 */
package jp.torlezo;

import android.view.View;

final class MainButtonClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each id is tested on its own; an id that matches nothing still hides the menu.
		if (id == R.id.linear_menu_add) {
			activity.showLoginDialog();
		}
		if (id == R.id.linear_menu_create) {
			activity.showShelfPanel();
		}
		if (id == R.id.linear_menu_aozora) {
			HelpLinks.openGuideMove(activity);
		}
		if (id == R.id.linear_menu_settings) {
			activity.openScreen(ActivitySetting.class);
		}
		if (id == R.id.linear_menu_login) {
			activity.showEditShelfDialog();
		}
		if (id == R.id.linear_menu_info) {
			activity.showAboutDialog();
		}
		activity.hideMenuPanel();
	}

	MainButtonClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
