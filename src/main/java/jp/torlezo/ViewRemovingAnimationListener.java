/*
 * When an animation ends, clears it from the container and detaches the container from its parent.
 * It then runs the optional callback.
 */
package jp.torlezo;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class ViewRemovingAnimationListener implements
		Animation.AnimationListener {

	private final ViewGroup container;
	private final Callback callback;

	ViewRemovingAnimationListener(final ActivityMain activity,
			final ViewGroup container, final Callback callback) {
		this.container = container;
		this.callback = callback;
	}

	@Override
	public final void onAnimationEnd(final Animation anim) {
		DebugLog.log();
		container.setAnimation(null);

		final ViewGroup parent = (ViewGroup) container.getParent();
		// A container that is already detached has no parent, so the removal is skipped.
		if (parent != null) {
			parent.removeView(container);
		}
		DebugLog.log();
		// The callback runs after the removal, so it sees the container gone from the layout.
		if (callback != null) callback.execute();
	}

	@Override
	public final void onAnimationRepeat(final Animation anim) {

	}

	@Override
	public final void onAnimationStart(final Animation anim) {

	}

}
