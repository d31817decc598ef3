/*
 * Turns a press on the view into a forward skip of the video. Pressing pauses a playing video and
 * sets a target 10000 ms past the current position; each move inside the view adds another 10000,
 * capped at the duration, and leaving the view drops the target back to the start. Release resumes
 * play and seeks to the target if it differs from the start, then clears the drag fields kept on
 * the activity.
 */
package jp.torlezo;

import android.view.MotionEvent;
import android.view.View;

final class VideoSeekTouchListener implements View.OnTouchListener
{
  private ActivityVideo owner = null;

  /**
   * コンストラクタ
   */
  VideoSeekTouchListener(ActivityVideo activity)
  {
    owner = activity;
  }

  /**
   * タッチイベント
   */
  @Override
  public final boolean onTouch(View v, MotionEvent motionEvent)
  {
    DebugLog.log();
    owner.hideDelay = 0;

    int maxX = v.getWidth();
    int maxY = v.getHeight();
    int x = (int) motionEvent.getX();
    int y = (int) motionEvent.getY();
    int action = motionEvent.getAction();
    String msg;
    switch (action) {
    case MotionEvent.ACTION_DOWN:
      // 【半押しイベント】
      msg = "action[" + action + "] down";
      DebugLog.log();
      if (owner.isPlaying) {
        owner.mediaPlayer.pause();
      }
      owner.dragStartX = owner.mediaPlayer.getCurrentPosition();
      // dragStartY holds the duration, the cap for every step.
      owner.dragStartY = owner.mediaPlayer.getDuration();
      owner.dragOffset = owner.dragStartX + 10000;
      // E.g. position 30000 of 45000 gives a target of 40000; the next move inside would give
      // 50000, clamped to 45000.
      if (owner.dragOffset > owner.dragStartY) {
        owner.dragOffset = owner.dragStartY;
      }
      owner.seekBar.setProgress(owner.dragOffset);
      break;
    case MotionEvent.ACTION_MOVE:
      // 【移動イベント】
      msg = "action[" + action + "] move";
      DebugLog.log();
      if (x < 0 || x > maxX || y < 0 || y > maxY) {
        // 【エリア外】
        owner.dragOffset = owner.dragStartX;
      } else {
        // 【エリア内】
        if (owner.dragOffset != owner.dragStartX) {
          owner.dragOffset += 10000;
          if (owner.dragOffset > owner.dragStartY) {
            owner.dragOffset = owner.dragStartY;
          }
        }
      }
      owner.seekBar.setProgress(owner.dragOffset);
      break;
    case MotionEvent.ACTION_UP:
      // 【離上イベント】
      msg = "action[" + action + "] up";
      DebugLog.log();
      if (owner.isPlaying) {
        owner.mediaPlayer.start();
      }
      // Releasing outside the view restores the bar to the start and seeks nowhere.
      if (x < 0 || x > maxX || y < 0 || y > maxY) {
        // 【エリア外】
        owner.seekBar.setProgress(owner.dragStartX);
      } else {
        // 【エリア内】
        if (owner.dragOffset != owner.dragStartX) {
          owner.mediaPlayer.seekTo(owner.dragOffset);
          owner.seekBar.setProgress(owner.dragOffset);
        }
      }
      owner.dragStartX = 0;
      owner.dragStartY = 0;
      owner.dragOffset = 0;
      break;
    case MotionEvent.ACTION_CANCEL:
      // 【キャンセルイベント】
      msg = "action[" + action + "] cancel";
      DebugLog.log();
      // Cancel and outside events only restore the bar; no seek happens and the drag fields are
      // not cleared.
      owner.seekBar.setProgress(owner.dragStartX);
      break;
    case MotionEvent.ACTION_OUTSIDE:
      // 【範囲外イベント】
      msg = "action[" + action + "] outside";
      DebugLog.log();
      owner.seekBar.setProgress(owner.dragStartX);
      break;
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }

}
