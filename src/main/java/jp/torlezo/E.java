package jp.torlezo;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Hashtable;

/**
 * Handles a row button that pauses the download. It uses the same row lookup as D.
 */
final class E
  implements View.OnClickListener
{
  private ActivityMain activity;
  private final Hashtable viewMap;

  E(ActivityMain paramActivityMain, Hashtable paramHashtable)
  {
    this.activity = paramActivityMain;
    this.viewMap = paramHashtable;
  }

  /**
   * Ignored while filterLocked is set. The row stays on screen and in viewMap. Its first child
   * view becomes GONE and the second VISIBLE. F reverses this swap.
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
		DownloadManager.markCompleted(localActivityMain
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
	      int l = 8;
	      localViewGroup.findViewById(k).setVisibility(l);
	      k = 2131230818;
	      localViewGroup.findViewById(k).setVisibility(0);
	      return;
    }
  }

}
