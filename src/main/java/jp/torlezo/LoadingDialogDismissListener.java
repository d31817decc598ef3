/*
 * Sets ActivityVideo.loadingDialog to null once the dialog closes, so the activity keeps no
 * reference to a dismissed dialog.
 */
package jp.torlezo;

import android.content.DialogInterface;

// コンテンツ再生 サブダイアログ　非表示時
final class LoadingDialogDismissListener implements DialogInterface.OnDismissListener
{
  private ActivityVideo video;

  LoadingDialogDismissListener(ActivityVideo activity)
  {
    video = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    video.loadingDialog = null;
  }
}
