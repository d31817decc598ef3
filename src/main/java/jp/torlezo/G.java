package jp.torlezo;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Runs once an animation on a view group ends. The activity argument is not kept.
 */
final class G
  implements Animation.AnimationListener
{
  private final ViewGroup animatedView;
  private final Callback listener;

  G(ActivityMain paramActivityMain, ViewGroup paramViewGroup, Callback paramCallback)
  {
    this.animatedView = paramViewGroup;
    this.listener = paramCallback;
  }

  /**
   * Detaches the finished animation from the view, then runs the callback if one was given. A null
   * callback is allowed.
   */
  @Override
  public final void onAnimationEnd(Animation paramAnimation) {
    String str = ActivityMain.TAG;
    DebugLog.log();
    this.animatedView.setAnimation(null);
    str = ActivityMain.TAG;
    str = "listener[" + this.listener + "])";
    DebugLog.log();
    if (this.listener != null)
	  this.listener.execute();
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }

}
