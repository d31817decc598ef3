/*
 * Shows the short msg_player_regist_failed toast with the owning StartupStepTask's activity
 * context; StartupStepTask posts it through the activity's handler.
 */
package jp.torlezo;

import android.widget.Toast;

final class ShowToastRunnable implements Runnable
{
  private StartupStepTask task = null;

  ShowToastRunnable(StartupStepTask owner)
  {
    task = owner;
  }

  @Override
  public final void run()
  {
    Toast.makeText(task.activity.getApplicationContext(), R.string.msg_player_regist_failed, Toast.LENGTH_SHORT).show();
  }

}
