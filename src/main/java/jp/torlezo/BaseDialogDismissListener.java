/*
 * Clears owner.activity.optionDialog when the dialog closes, so the activity keeps no reference to
 * a dismissed dialog.
 */
package jp.torlezo;

import android.content.DialogInterface;

// サブダイアログ　非表示時
final class BaseDialogDismissListener implements DialogInterface.OnDismissListener
{

  private ShowLoginDialogTask owner;

  BaseDialogDismissListener(ShowLoginDialogTask task) {
    owner = task;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    owner.activity.optionDialog = null;
  }

}
