/*
 * After each seek, restores playback from the video activity's isPlaying flag and sets which of
 * its two buttons is visible.
 */
package jp.torlezo;

import android.media.MediaPlayer;
import android.view.View;

final class VideoSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		DebugLog.log();
		// When isPlaying is true, a player that is not playing is started again, pauseButton is
		// hidden and playButton shown; when it is false, the reverse applies.
		if (activity.isPlaying) {
			if (!mp.isPlaying()) {
				activity.mediaPlayer.start();
			}
			activity.pauseButton.setVisibility(View.GONE);
			activity.playButton.setVisibility(View.VISIBLE);
		} else {
			activity.pauseButton.setVisibility(View.VISIBLE);
			activity.playButton.setVisibility(View.GONE);
		}
		String message = "plat_flag[" + activity.isPlaying + "]";
		DebugLog.log();
	}

	VideoSeekCompleteListener(ActivityVideo activity) {
		this.activity = activity;
	}

	private ActivityVideo activity;
}
