package jp.torlezo;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Hashtable;

/**
 * Handles a row button that pauses the download. It uses the same row lookup as
 * DownloadCancelClickListener.
 */
final class DownloadPauseClickListener
  implements View.OnClickListener
{
  private ActivityMain activity;
  private final Hashtable viewMap;

  DownloadPauseClickListener(ActivityMain activity, Hashtable viewMap)
  {
    this.activity = activity;
    this.viewMap = viewMap;
  }

  /**
   * Ignored while filterLocked is set. The row stays on screen and in viewMap. Its pause button
   * becomes GONE and its resume button VISIBLE. DownloadResumeClickListener reverses this swap.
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
        DownloadManager.pauseItem(this.activity.getApplicationContext(), item);
      }
      if (!this.viewMap.containsKey(id)) {
        return;
      }
      ViewGroup row = (ViewGroup) this.viewMap.get(id);
      row.findViewById(R.id.image_expand).setVisibility(View.GONE);
      row.findViewById(R.id.image_collapse).setVisibility(View.VISIBLE);
    }
  }

}
