/*
 * Adds a bookmark at the video's current playback position when clicked. It asks TagStore for a
 * new tag for the current user, site and content, stamps it with the media player's position, adds
 * it to the activity's tag list, re-sorts the list by time and saves the whole list. A null tag
 * shows the error toast and saves nothing.
 */
package jp.torlezo;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class BookmarkClickListener implements View.OnClickListener
{
  private ActivityVideo owner = null;

  /**
   * コンストラクタ
   */
  BookmarkClickListener(ActivityVideo activity)
  {
    owner = activity;
  }

  /**
   * クリックイベント
   */
  @Override
  public void onClick(View v)
  {
    DebugLog.log();
    owner.hideDelay = 0;
    Context context = owner.getApplicationContext();
    Bookmark tag = TagStore.createTag(context, owner.appInfo.userUniqueId, owner.appInfo.playWebsiteId, owner.appInfo.playContentId);
    if (tag == null) {
      Toast.makeText(context, R.string.msg_tag_error, Toast.LENGTH_SHORT).show();
    } else {
      tag.time = owner.mediaPlayer.getCurrentPosition();
      owner.tagList.add(tag);
      // Sorting before saving keeps the stored list in time order wherever the new tag falls.
      TagStore.sortTagsByTime(owner.tagList);
      TagStore.saveTags(context, owner.appInfo.userUniqueId, owner.appInfo.playWebsiteId, owner.appInfo.playContentId, owner.tagList);
      Toast.makeText(context, R.string.msg_tag_success, Toast.LENGTH_SHORT).show();
    }
  }

}
