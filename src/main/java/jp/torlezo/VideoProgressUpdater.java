/*
 * Refreshes a video activity's playback controls on each call, reading and writing fields owned by
 * that activity. While the control group is not opened, it counts toward hiding visible controls
 * and syncs the seek bar's maximum, progress and secondary progress with the media player. It then
 * writes the position and duration as H:MM:SS text. onError ends the activity whatever the code.
 */
package jp.torlezo;

public class VideoProgressUpdater {

	final ActivityVideo activity;

	VideoProgressUpdater(ActivityVideo activity) {
		this.activity = activity;
	}

	public void updateProgress() {

		// 制御グループが表示中(isOpened == true)の場合はスキップ
		if (!activity.isOpened) {

			// 制御グループの定期的なフェードアウト処理
			if(activity.controlsShown) {
				activity.hideDelay ++;
				// The counter grows once per call while the controls are shown, so they hide only
				// after it passes 10.
				if (activity.hideDelay > 10) {
					activity.setControlsVisible(false);
				}
			}


			// Progress,SecondaryProgressの現在値をセット
			try {
				int duration = activity.mediaPlayer.getDuration();
				activity.seekBar.setMax(duration);

				int position = activity.mediaPlayer.getCurrentPosition();
				activity.seekBar.setProgress(position);

				// ダウンロード状況からSecondaryProgressを反映
				if(activity.sdrmInterface != null) {
					int rate = activity.sdrmInterface.getMediaAvailableRate();
					// The rate is a percentage and is multiplied before dividing: a duration of
					// 120000 ms at rate 50 gives 120000*50/100 = 60000.
					position = duration * rate/100;
					activity.seekBar.setSecondaryProgress(position);
				} else {
					// With no download interface, the whole duration is marked available.
					activity.seekBar.setSecondaryProgress(duration);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			// 再生位置と総時間を算出してテキストエリア(positionView, durationView)にセット
			try {
				int position = activity.mediaPlayer.getCurrentPosition();
				int duration = activity.mediaPlayer.getDuration();

				// For example, 3723500 ms is 3723 s, which gives 1 h, 2 min and 3 s, shown as
				// "1:02:03"; hours wrap at 24.
				int positionH = (int)(( position / 1000) / 60 / 60 % 24);
				int positionM = (position / 1000) / 60 % 60;
				int positionS = (position / 1000) % 60;

				int durationH = (int)(( duration / 1000) / 60 / 60 % 24);
				int durationM = (duration / 1000) / 60 % 60;
				int durationS = (duration / 1000) % 60;

				activity.positionView.setText( String.format("%d:%02d:%02d", positionH, positionM, positionS) );
				activity.durationView.setText( String.format("%d:%02d:%02d", durationH, durationM, durationS) );
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void onError(ErrorCode error) {
		final int error_code = error.getCode();

		String tag = ActivityVideo.TAG;
		String error_message = "error_code[" + error_code + "]";
		DebugLog.log();
		// Every error code, whatever its value, closes the activity.
		activity.finish();
	}
}
