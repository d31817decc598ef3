/*
 * A click listener that ignores its activity argument and does nothing when clicked.
 */
package jp.torlezo;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener
{

  /**
   * コンストラクタ
   */
  EmptyClickListener(ActivityVideo activity)
  {
  }

  /**
   * クリックイベント
   */
  @Override
  public void onClick(View v)
  {
    // nothing to do
  }

}
