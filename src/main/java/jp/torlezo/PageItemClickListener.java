/*
 * Click handler for one file of a content, where the view id is the file index. A valid id plays
 * that file and closes downloadMenuDialog; other ids are ignored.
 */
package jp.torlezo;

import android.view.View;

final class PageItemClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id >= 0 && id < book.files.size()) {
			activity.playItem(book, id);
			activity.downloadMenuDialog.dismiss();
		}
	}

	PageItemClickListener(ActivityMain activity, Content book) {
		this.activity = activity;
		this.book = book;
	}

	private ActivityMain activity;
	private final Content book;
}
