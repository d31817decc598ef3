package jp.torlezo;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Hashtable;

/**
 * Handles a row button that resumes a paused download. It uses the same row lookup as D.
 */
final class F
  implements View.OnClickListener
{
  private ActivityMain activity;
  private final Hashtable viewMap;

  F(ActivityMain paramActivityMain, Hashtable paramHashtable)
  {
    this.activity = paramActivityMain;
    this.viewMap = paramHashtable;
  }

  /**
   * Ignored while filterLocked is set. The row stays on screen and in viewMap, but the two child
   * views swap back the reverse of E. With no row for the id, only the removal happens.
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
	      DownloadManager.removeItem(localActivityMain
		          .getApplicationContext(), localDownloadItem2);
	}
	      Hashtable localHashtable = this.viewMap;
	      int j = i;
	      Integer localInteger = Integer.valueOf(j);
	      if (!(localHashtable.containsKey(localInteger))) {
	        return;
      }
	      localHashtable = this.viewMap;
	      j = i;
	      localInteger = Integer.valueOf(j);
	      ViewGroup localViewGroup = (ViewGroup) localHashtable.get(localInteger);
	      int k = 2131230817;
	      int l = 0;
	      localViewGroup.findViewById(k).setVisibility(l);
	      k = 2131230818;
	      localViewGroup.findViewById(k).setVisibility(8);
	      return;
    }
  }

}
