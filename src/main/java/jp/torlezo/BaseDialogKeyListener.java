/*
 * Returns true for Back and Search, consuming them so they cannot cancel the dialog; any other key
 * returns false and gets default handling.
 */
package jp.torlezo;

import android.content.DialogInterface;
import android.view.KeyEvent;

// サブダイアログ　キーイベント
final class BaseDialogKeyListener implements DialogInterface.OnKeyListener
{
  BaseDialogKeyListener(ShowLoginDialogTask task)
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
