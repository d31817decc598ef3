package jp.torlezo;

import android.view.View;

final class VideoMuteClickListener implements View.OnClickListener
{
  private ActivityVideo owner = null;

  /**
   * コンストラクタ
   */
  VideoMuteClickListener(ActivityVideo activity)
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
    // Resets the hide timer, then flips mute based on the current appInfo.videoMute value.
    owner.hideDelay = 0;
    owner.setMute(!owner.appInfo.videoMute);
  }

}
