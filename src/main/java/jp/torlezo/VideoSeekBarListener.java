/*
 * Handles user drags on the video seek bar. Starting a drag sets isOpened and pauses the player
 * without clearing isPlaying. Releasing clears isOpened and seeks to the bar's progress, which
 * seekTo reads as milliseconds, then restarts playback only if isPlaying is still set.
 */
package jp.torlezo;

import android.widget.SeekBar;

// コンテンツ再生 シークバーイベント
final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  private ActivityVideo video;

  VideoSeekBarListener(ActivityVideo activity)
  {
    video = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser)
  {
    if(fromuser)
    {
      video.seekBar.setProgress(progress);
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekbar)
  {
    video.hideDelay = 0;

    // シークバースライド中フラグ
    video.isOpened = true;
    // 再生中であれば再生一時停止
    if(video.isPlaying)
    {
      video.mediaPlayer.pause();
    }
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekbar)
  {
    // シークバースライド中フラグ
    video.isOpened = false;
    // 再生位置をシーク
    video.mediaPlayer.seekTo(seekbar.getProgress());
    // 再生中であれば再生開始
    if(video.isPlaying)
    {
      if(!video.mediaPlayer.isPlaying())
      {
        video.mediaPlayer.start();
      }
    }
  }

}
