package jp.torlezo;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Hashtable;

/**
 * Click handler for a button inside a download row. The row is the button's parent, and its view
 * id is the download id.
 */
final class D
  implements View.OnClickListener
{
  private ActivityMain activity;
  private final Hashtable viewMap;
  private final View backgroundView;

  D(ActivityMain paramActivityMain, Hashtable paramHashtable, View paramView)
  {
    this.activity = paramActivityMain;
    this.viewMap = paramHashtable;
    this.backgroundView = paramView;
  }

  /**
   * Ignored while filterLocked is set. Reorders the download, then removes the row from viewMap
   * and from the screen. An id with no row in viewMap stops after the reorder.
   */
  @Override
  public final void onClick(View paramView) {
	    if (this.activity.filterLocked) {
	      return;
    }
	    ViewParent localViewParent = paramView.getParent();
	    if (localViewParent != null) {
	      int i = ((ViewGroup) localViewParent).getId();
      DownloadItem2 localDownloadItem2 = DownloadStore.findItemById(
          this.activity.downloads, i);
      ActivityMain localActivityMain;
      if (localDownloadItem2 != null) {
		localActivityMain = this.activity;
		DownloadManager.reorderItem(localActivityMain
				        .getApplicationContext(), localDownloadItem2);
	}
	      Hashtable localHashtable = this.viewMap;
	      int j = i;
	      Integer localInteger1 = Integer.valueOf(j);
	      if (!(localHashtable.containsKey(localInteger1))) {
	        return;
      }
	      localHashtable = this.viewMap;
	      j = i;
	      Integer localInteger2 = Integer.valueOf(j);
	      Object localObject = (ViewGroup) localHashtable.remove(localInteger2);
	      ViewGroup localViewGroup = (ViewGroup) ((ViewGroup) localObject).getParent();
	      if (localViewGroup != null) {
	        localViewGroup.removeView((View) localObject);
      }
      // The shared background is reset after the row is gone.
      View localView = this.backgroundView;
      localObject = localView;
      int k = 2130968576;
      ((View) localObject).setBackgroundResource(k);
      return;
    }
  }

}
