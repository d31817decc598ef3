/*
 * Connects a volume seek bar to the activity: each progress change goes to setVolume, and isOpened
 * is true only while the user drags the bar, with hideDelay reset when a drag starts.
 */
package jp.torlezo;

import android.widget.SeekBar;

final class VolumeBarListener implements SeekBar.OnSeekBarChangeListener
{
  private ActivityVideo owner = null;

  /**
   * コンストラクタ
   */
  VolumeBarListener(ActivityVideo activity)
  {
    owner = activity;
  }

  /**
   * イベントハンドラ <br>
   *        ・シークバーのプログレスが変更された場合 <br>
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
  {
    // fromTouch is ignored, so changes made from code also call setVolume, always with true as its
    // second argument.
    owner.setVolume(progress, true);
  }

  /**
   * イベントハンドラ <br>
   *        ・タッチ制御が動き始めた場合 <br>
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    owner.hideDelay = 0;
    owner.isOpened = true;
  }

  /**
   * イベントハンドラ <br>
   *        ・タッチ制御が終了した場合 <br>
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    owner.isOpened = false;
  }
}
