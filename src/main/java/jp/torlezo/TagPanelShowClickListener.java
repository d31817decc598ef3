/*
 * On click, sets the activity's hideDelay to 0 and shows the tag panel through
 * setTagPanelVisible(true).
 */
package jp.torlezo;

import android.view.View;

final class TagPanelShowClickListener implements View.OnClickListener
{
  private ActivityVideo owner = null;

  /**
   * コンストラクタ
   */
  TagPanelShowClickListener(ActivityVideo activity)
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
    owner.setTagPanelVisible(true);
  }

}
