/*
 * Returns true for Back and Search so the loading spinner cannot be cancelled from the keyboard;
 * other keys return false for default handling.
 */
package jp.torlezo;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 起動　キーイベント
final class StartLoadingKeyListener implements DialogInterface.OnKeyListener
{
  StartLoadingKeyListener(StartLoadingDialogTask dialogTask)
  {
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean ret = false;
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_BACK:
    case KeyEvent.KEYCODE_SEARCH:
      ret = true;
      break;
    }
    return ret;
  }

}
