/*
 * Click handler with an empty body: clicks on its view trigger nothing.
 */
package jp.torlezo;

import android.view.View;

// コンテンツ再生 ボタンイベント
final class VideoNoopClickListener implements View.OnClickListener
{
  VideoNoopClickListener(ActivityVideo activity)
  {
  }

  @Override
  public final void onClick(View view)
  {
  }
}
