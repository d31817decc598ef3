/*
 * Creates the video surface view once and attaches it to the activity's container. It does nothing
 * when the activity has no handler or a surface already exists, so running it again adds no second
 * view.
 */
package jp.torlezo;

import android.content.Context;
import android.content.res.Configuration;

final class VideoViewInitRunnable implements Runnable
{
  private ActivityVideo activity = null;

  VideoViewInitRunnable(ActivityVideo owner)
  {
    activity = owner;
  }

  /*
   * ハンドラータスクのメインメソッド
   */
  @Override
  public final void run()
  {
    if (activity.handler == null) {
      return;
    }
    if (activity.surfaceView != null) {
      return;
    }
    Context context = activity.getApplicationContext();
    // Sample playback reads from playSampleUrl; every other play type uses sdrmInterface.
    if ("PlayTypeSample".equals(activity.appInfo.playType)) {
      activity.surfaceView = new VideoPlayer(context, activity.appInfo.playSampleUrl, activity.mediaPlayer, activity.playbackController);
    } else {
      activity.surfaceView = new VideoPlayer(context, activity.sdrmInterface, activity.mediaPlayer, activity.playbackController);
    }
    Configuration config = context.getResources().getConfiguration();
    // Orientation from the current configuration is applied before the view is added to the
    // container.
    activity.applyOrientation(config.orientation);
    activity.videoContainer.addView(activity.surfaceView);
  }

}
