/*
 * Moves the book to a bookmark's stored page and coma when its thumbnail is tapped, then closes
 * the thumbnail list.
 */
package jp.torlezo;

import android.view.View;

final class ThumbnailClickListener implements View.OnClickListener
{
  private ActivityBook activity = null;

  ThumbnailClickListener(ActivityBook owner)
  {
    activity = owner;
  }

  @Override
  public final void onClick(View v)
  {
    // Each thumbnail view's id must equal its index in pageEntries.
    int index = v.getId();
    // Both values come from the same Bookmark entry.
    activity.goToPagePosition(((Bookmark) activity.pageEntries.get(index)).page, ((Bookmark) activity.pageEntries.get(index)).coma, false);
    activity.setThumbnailsVisible(false);
  }

}
