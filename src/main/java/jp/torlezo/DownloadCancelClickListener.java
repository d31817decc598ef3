package jp.torlezo;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Hashtable;

/**
 * Click handler for a button inside a download row. The row is the button's parent, and its view
 * id is the download id.
 */
final class DownloadCancelClickListener
  implements View.OnClickListener
{
  private ActivityMain activity;
  private final Hashtable viewMap;
  private final View backgroundView;

  DownloadCancelClickListener(ActivityMain activity, Hashtable viewMap, View backgroundView)
  {
    this.activity = activity;
    this.viewMap = viewMap;
    this.backgroundView = backgroundView;
  }

  /**
   * Ignored while filterLocked is set. Cancels the download, then removes the row from viewMap
   * and from the screen. An id with no row in viewMap stops after the cancel.
   */
  @Override
  public final void onClick(View view) {
    if (this.activity.filterLocked) {
      return;
    }
    ViewParent parent = view.getParent();
    if (parent != null) {
      int id = ((ViewGroup) parent).getId();
      DownloadQueueItem item = DownloadStore.findItemById(this.activity.downloads, id);
      if (item != null) {
        DownloadManager.cancelItem(this.activity.getApplicationContext(), item);
      }
      if (!this.viewMap.containsKey(id)) {
        return;
      }
      ViewGroup row = (ViewGroup) this.viewMap.remove(id);
      ViewGroup rowParent = (ViewGroup) row.getParent();
      if (rowParent != null) {
        rowParent.removeView(row);
      }
      // The shared background is reset after the row is gone.
      this.backgroundView.setBackgroundResource(R.color.defaultBackground);
    }
  }

}
