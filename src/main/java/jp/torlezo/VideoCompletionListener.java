/*
 * At the end of playback, stops the player and finishes ActivityVideo; the isFinishing check skips
 * both if the activity is already closing.
 */
package jp.torlezo;

import android.media.MediaPlayer;

// コンテンツ再生 再生完了後処理
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
  private ActivityVideo video;

  VideoCompletionListener(ActivityVideo activity)
  {
    video = activity;
  }

  @Override
  public final void onCompletion(MediaPlayer mediaplayer)
  {
    DebugLog.log();
    if (!video.isFinishing())
    {
      video.mediaPlayer.stop();
      video.finish();
    }
  }

}
