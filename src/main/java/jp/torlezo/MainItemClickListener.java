/*
 * Treats the clicked view's id as a content id, finds that content in the display list and shows
 * its detail; ignores clicks while filterLocked is set or when nothing matches.
 */
package jp.torlezo;

import android.view.View;

final class MainItemClickListener implements View.OnClickListener {
	private ActivityMain main;
	MainItemClickListener(final ActivityMain sParent) {
		this.main = sParent;
	}
	
	@Override
	public final void onClick(final View v) {
		// アイテムリストのロック中はクリックを受け付けない
		if(!main.filterLocked) {
			// アイテムのIDを使ってコンテンツを取得する
			final int id = v.getId();
			final Content content = ContentManager.findContentById(main.displayList, id);
			if(content != null) {
				// コンテンツの詳細表示を行う
				main.showItemDetail(content);
			}
		}
	}
}
