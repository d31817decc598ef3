/*
 * Opens the detail screen for a tapped download row, finding its queue item by the tapped view's
 * own id, not its parent's.
 */
package jp.torlezo;

import android.view.View;

final class DownloadRowClickListener
  implements View.OnClickListener
{
  private ActivityMain activity;

  DownloadRowClickListener(ActivityMain activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    if (this.activity.filterLocked) {
      return;
    }
    DownloadQueueItem item = DownloadStore.findItemById(this.activity.downloads, view.getId());
    // An unknown id, or an item without content, does nothing.
    if ((item != null) && (item.content != null)) {
      this.activity.showItemDetail(item.content);
    }
  }

}
