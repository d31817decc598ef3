/*
 * Confirmation handler that deletes one bookmark from a video's tags. pageIndex picks the bookmark
 * in tagList, and TagStore removes it using the user, website and content ids; then the list
 * reloads and a toast shows.
 */
package jp.torlezo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class TagDeleteClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Context applicationContext = activity.getApplicationContext();
		TagStore.deleteTag(applicationContext, activity.appInfo.userUniqueId, activity.appInfo.playWebsiteId,
				activity.appInfo.playContentId, activity.tagList, (Bookmark)activity.tagList.get(pageIndex));
		activity.loadTagList();
		Toast.makeText(applicationContext, R.string.message_bookmark_deleted, Toast.LENGTH_SHORT).show();
	}

	TagDeleteClickListener(ActivityVideo activity, int index) {
		super();
		this.activity = activity;
		this.pageIndex = index;
	}

	private ActivityVideo activity;
	private final int pageIndex;
}
