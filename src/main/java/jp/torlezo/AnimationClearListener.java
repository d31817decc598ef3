/*
 * Detaches a finished animation from its container and leaves the view in place. It then runs an
 * optional callback, so follow-up work starts only after the animation ends.
 */
package jp.torlezo;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class AnimationClearListener implements
		Animation.AnimationListener {

	private final ViewGroup container;
	private final Callback callback;

	AnimationClearListener(final ActivityMain activity,
			final ViewGroup container, final Callback callback) {
		this.container = container;
		this.callback = callback;
	}

	@Override
	public final void onAnimationEnd(final Animation anim) {
		DebugLog.log();
		// The animation is cleared before the callback runs, so the callback sees a container with
		// no animation attached. A null callback is skipped.
		container.setAnimation(null);
		DebugLog.log();
		if (callback != null) callback.execute();
	}

	@Override
	public final void onAnimationRepeat(final Animation anim) {

	}

	@Override
	public final void onAnimationStart(final Animation anim) {

	}

}
