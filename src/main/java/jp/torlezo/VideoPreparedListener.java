package jp.torlezo;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
  private ActivityVideo owner = null;

  VideoPreparedListener(ActivityVideo activity)
  {
    owner = activity;
  }

  @Override
  public final void onPrepared(final MediaPlayer mp)
  {
    DebugLog.log();
    // The loading dialog closes before playback may start; start() follows only when isPlaying is
    // already set.
    owner.dismissLoadingDialog();
    if (owner.isPlaying) {
      mp.start();
    }
    // Video size is read after preparation so the layout update uses real dimensions.
    owner.videoWidth = mp.getVideoWidth();
    owner.videoHeight = mp.getVideoHeight();
    owner.updateVideoLayout();
    owner.setControlsVisible(true);
  }
}
