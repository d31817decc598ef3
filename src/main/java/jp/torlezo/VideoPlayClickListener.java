/*
 * Play button: zeroes ActivityVideo.hideDelay, as the other video listeners do, then delegates to
 * video.play().
 */
package jp.torlezo;

import android.view.View;

// コンテンツ再生 再生ボタンイベント
final class VideoPlayClickListener implements View.OnClickListener
{
  private ActivityVideo video;

  VideoPlayClickListener(ActivityVideo activity)
  {
    video = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DebugLog.log();
    video.hideDelay = 0;
    // 再生
    video.play();
  }

}
