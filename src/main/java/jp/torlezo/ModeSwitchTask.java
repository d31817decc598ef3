/*
 * Switches the main screen mode. It closes the panels and stops download refresh, resets the title
 * and tab icons, shows the requested view, then saves the mode and cancels progress.
 */
package jp.torlezo;

final class ModeSwitchTask implements Runnable {

	private ActivityMain activity;
	private final String mode;

	ModeSwitchTask(final ActivityMain activity, final String mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public final void run() {

		// 以前のモード解除処理
		activity.hideDetailPanel();
		activity.hideShelfPanel();
		activity.removeFilterPanels(false, false);
		DownloadProgressView.stopRefresh();

		// タイトル表示
		activity.titleText.setText(activity.settings.getDisplayName());

		// ボタンの表示状態をリセット
		activity.gridTabIcon.setImageResource(R.drawable.ic_tab_grid);
		activity.gridTabCheck.setChecked(false);
		activity.listTabIcon.setImageResource(R.drawable.ic_tab_list);
		activity.listTabCheck.setChecked(false);
		activity.downloadTabIcon.setImageResource(R.drawable.ic_tab_download);
		activity.downloadTabCheck.setChecked(false);

		// 新しいモードの設定
		String newModeStr = mode;
		// Only "MainModeDownload" and "MainModeList" are matched. Any other string, null included,
		// shows the grid and is stored as "MainModeShelf", so "foo" is saved as shelf mode.
		if ("MainModeDownload".equals(newModeStr)) {
			activity.showDownloadView();
		} else if ("MainModeList".equals(newModeStr)) {
			activity.showListView();
		} else {
			newModeStr = "MainModeShelf";
			activity.showGridView();
		}
		activity.settings.mainMode = newModeStr;
		AppSettingsStore.saveSettings(activity.getApplicationContext(),
				activity.settings);

		// Progress is cancelled last, after the new view is shown and the settings are saved.
		activity.cancelProgress();
	}

}
