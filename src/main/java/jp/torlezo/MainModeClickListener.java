/*
 * Routes clicks on the main screen's header and tab icons by view id to the filter panel toggle,
 * the help page, or a switch among shelf, list and download modes.
 */
package jp.torlezo;

import android.view.View;

final class MainModeClickListener implements View.OnClickListener {
	private ActivityMain main;
	MainModeClickListener(final ActivityMain sParent) {
		this.main = sParent;
	}
	
	@Override
	public final void onClick(final View v) {
		// フィルター有効時のロック状態でないときはクリックを許可する
		if(!main.filterEnabled || !main.filterLocked) {
			final int id = v.getId();
			
			// フィルターメニューをクリックしたされたときは、フィルターパネルをトグル表示する
			if(id == main.filterCheckBox.getId() || id == main.titleIcon.getId()) {
				// Opens the filter panel only when removeFilterPanels(true, false) returns false,
				// so the same click either closes or opens it.
				if(!main.removeFilterPanels(true, false)) {
					main.showFilterPanel(true);
				}
			}
			
			// タイトルをクリックしたときはヘルプを開く
			if(id == main.titleBar.getId()) {
				HelpLinks.openMoveHelp(main);
			}
			
			// 本棚アイコンをクリックしたときは本棚を開く
			if(id == main.gridTabIcon.getId()) {
				main.setMainMode("MainModeShelf", true);
			}
			
			// リストアイコンをクリックしたときはリストを開く
			if(id == main.listTabIcon.getId()) {
				main.setMainMode("MainModeList", true);
			}
			
			// ダウンロードアイコンをクリックしたときはダウンロードを開く
			if(id == main.downloadTabIcon.getId()) {
				main.setMainMode("MainModeDownload", true);
			}
		}
	}
}
