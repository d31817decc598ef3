/*
 * Finishes ActivityVideo on any player error; returning false makes MediaPlayer also call its
 * completion listener, if one is set.
 */
package jp.torlezo;

import android.media.MediaPlayer;

// コンテンツ再生 エラー処理
final class VideoErrorListener implements MediaPlayer.OnErrorListener
{
  private ActivityVideo video;

  VideoErrorListener(ActivityVideo activity)
  {
    video = activity;
  }

  @Override
  public final boolean onError(MediaPlayer mediaplayer, int what, int extra)
  {
    DebugLog.log();
    video.finish();
    return false;
  }

}
