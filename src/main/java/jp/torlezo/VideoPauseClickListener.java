/*
 * Pause button: zeroes ActivityVideo.hideDelay, which the other video listeners also reset, then
 * delegates to video.pause().
 */
package jp.torlezo;

import android.view.View;

// コンテンツ再生 再生一時停止ボタンイベント
final class VideoPauseClickListener implements View.OnClickListener
{
  private ActivityVideo video;

  VideoPauseClickListener(ActivityVideo activity)
  {
    video = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DebugLog.log();
    video.hideDelay = 0;
    // 一時停止
    video.pause();
  }

}
