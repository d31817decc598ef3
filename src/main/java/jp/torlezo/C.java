package jp.torlezo;

import android.view.View;

final class C
  implements View.OnClickListener
{
  private ActivityMain activity;

  C(ActivityMain paramActivityMain)
  {
    this.activity = paramActivityMain;
  }

  /**
   * The clicked view's id is the download id. Ignored while filterLocked is set, or when the
   * download has no content to show.
   */
  @Override
  public final void onClick(View paramView) {
	    if (this.activity.filterLocked) {
	      return;
    }
    int i = paramView.getId();
    DownloadItem2 localDownloadItem2 = DownloadStore.findItemById(
				this.activity.downloads, i);
    if ((localDownloadItem2 != null) && (localDownloadItem2.content != null)) {
	      Content localContent = localDownloadItem2.content;
	      this.activity.showItemDetail(localContent);
    }
  }

}
