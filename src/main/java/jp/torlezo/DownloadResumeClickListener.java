package jp.torlezo;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Hashtable;

/**
 * Handles a row button that resumes a paused download. It uses the same row lookup as
 * DownloadCancelClickListener.
 */
final class DownloadResumeClickListener
  implements View.OnClickListener
{
  private ActivityMain activity;
  private final Hashtable viewMap;

  DownloadResumeClickListener(ActivityMain activity, Hashtable viewMap)
  {
    this.activity = activity;
    this.viewMap = viewMap;
  }

  /**
   * Ignored while filterLocked is set. The row stays on screen and in viewMap, but the two
   * buttons swap back the reverse of DownloadPauseClickListener. With no row for the id, only the
   * resume happens.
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
        DownloadManager.resumeItem(this.activity.getApplicationContext(), item);
      }
      if (!this.viewMap.containsKey(id)) {
        return;
      }
      ViewGroup row = (ViewGroup) this.viewMap.get(id);
      row.findViewById(R.id.image_expand).setVisibility(View.VISIBLE);
      row.findViewById(R.id.image_collapse).setVisibility(View.GONE);
    }
  }

}
