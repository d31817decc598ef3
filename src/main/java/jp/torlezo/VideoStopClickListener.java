/*
 * On click, sets hideDelay to 0, stops the activity's media player and finishes the activity,
 * ending playback and closing the screen.
 */
package jp.torlezo;

import android.view.View;

final class VideoStopClickListener implements View.OnClickListener
{
  private ActivityVideo owner = null;

  /**
   * コンストラクタ
   */
  VideoStopClickListener(ActivityVideo activity)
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
    owner.mediaPlayer.stop();
    owner.finish();
  }

}
