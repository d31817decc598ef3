/*
 * Turns a touch on the video view into a rewind gesture. Touch down pauses playback and previews,
 * on the seek bar, a point 10000 ms before the current position; each move inside the view steps
 * back another 10000 ms, and a release inside seeks there. seekOffset and seekTarget carry the
 * gesture between events, and isOpened marks it in progress.
 */
package jp.torlezo;

import android.view.MotionEvent;
import android.view.View;

// コンテンツ再生 タッチイベント
final class VideoTouchListener implements View.OnTouchListener
{
  private ActivityVideo video;

  VideoTouchListener(ActivityVideo activity)
  {
    video = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionevent)
  {
    DebugLog.log();
    video.hideDelay = 0;

    int width = view.getWidth();
    int height = view.getHeight();
    int x = (int)motionevent.getX();
    int y = (int)motionevent.getY();
    String message;
    switch(motionevent.getAction())
    {
    // ダウン時
    case MotionEvent.ACTION_DOWN:
      message = "action[" + motionevent.getAction() + "] down";
      DebugLog.log();
      // シークバースライド中フラグ
      video.isOpened = true;
      // 再生中であれば再生一時停止
      if(video.isPlaying)
      {
        video.mediaPlayer.pause();
      }
      // 基準位置を記録
      video.seekOffset = video.mediaPlayer.getCurrentPosition();
      // E.g. at 25000 ms the preview starts at 15000; at 4000 it clamps to 0. At position 0 the
      // target equals seekOffset, so moves do not step and release does not seek.
      video.seekTarget = video.seekOffset -10000;
      if(video.seekTarget < 0)
      {
        video.seekTarget = 0;
      }
      video.seekBar.setProgress(video.seekTarget);
      break;

    // ムーブ時
    case MotionEvent.ACTION_MOVE:
      message = "action[" + motionevent.getAction() + "] move";
      DebugLog.log();
      // コンテンツ範囲外
      if(x < 0 || x > width || y < 0 || y > height)
      {
        // Leaving the view restores the start point; because seekTarget now equals seekOffset,
        // moving back inside no longer steps. An x equal to width counts as inside.
        video.seekTarget = video.seekOffset;
      } else 
      // シークバーは動いている
      if(video.seekTarget != video.seekOffset)
      {
        // Steps once per move event, not by distance: from 15000, two moves give 5000 and then 0.
        video.seekTarget = video.seekTarget -10000;
        if(video.seekTarget < 0)
        {
          video.seekTarget = 0;
        }
      }
      video.seekBar.setProgress(video.seekTarget);
      break;

    // アップ時
    case MotionEvent.ACTION_UP:
      message = "action[" + motionevent.getAction() + "] up";
      DebugLog.log();
      // シークバースライド中フラグ
      video.isOpened = false;
      // 再生中であれば再生開始
      if(video.isPlaying)
      {
        video.mediaPlayer.start();
      }
      if(x < 0 || x > width || y < 0 || y > height)
      {
        video.seekBar.setProgress(video.seekOffset);
      } else
      // シークバーは動いている
      if(video.seekTarget != video.seekOffset)
      {
        // 再生位置をシーク
        video.mediaPlayer.seekTo(video.seekTarget);
        video.seekBar.setProgress(video.seekTarget);
      }
      video.seekOffset = 0;
      video.seekTarget = 0;
      break;

    // キャンセル時
    case MotionEvent.ACTION_CANCEL:
      message = "action[" + motionevent.getAction() + "] cancel";
      DebugLog.log();
      // Ends the touch as a release does, but with no seek: the flag is cleared, playback paused at
      // touch down restarts, and the bar reverts to the position at touch down.
      video.isOpened = false;
      if(video.isPlaying)
      {
        video.mediaPlayer.start();
      }
      video.seekBar.setProgress(video.seekOffset);
      video.seekOffset = 0;
      video.seekTarget = 0;
      break;

    // 領域外タッチ時
    case MotionEvent.ACTION_OUTSIDE:
      message = "action[" + motionevent.getAction() + "] outside";
      DebugLog.log();
      video.seekBar.setProgress(video.seekOffset);
      break;
    }
    // Returning false passes every event on to the view's own onTouchEvent.
    return false;
  }

}
