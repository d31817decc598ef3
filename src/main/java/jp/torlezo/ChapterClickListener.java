/*
 * Click handler for a chapter entry. The view's id indexes tagList, the player seeks to that
 * bookmark's time, and then the tag panel hides.
 */
package jp.torlezo;

import android.view.View;

final class ChapterClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		activity.mediaPlayer.seekTo(((Bookmark)activity.tagList.get(id)).time);
		activity.setTagPanelVisible(false);
	}

	ChapterClickListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
