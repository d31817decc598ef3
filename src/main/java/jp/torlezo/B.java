package jp.torlezo;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards every touch to ActivityMain.handleSwipe, whose result decides whether the touch is
 * consumed.
 */
final class B
  implements View.OnTouchListener
{
  private ActivityMain activity;

  B(ActivityMain paramActivityMain)
  {
    this.activity = paramActivityMain;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
    return this.activity.handleSwipe();
  }

}
