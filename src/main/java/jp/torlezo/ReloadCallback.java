/*
 * Re-applies the current main mode with its second argument true, or does nothing when built with
 * reload false.
 */
package jp.torlezo;

final class ReloadCallback implements Callback {

	private ActivityMain activity;
	private final boolean reload;

	ReloadCallback(final ActivityMain activity, final boolean reload) {
		this.activity = activity;
		this.reload = reload;
	}

	@Override
	public final void execute() {
		if (reload) {
			activity.setMainMode(activity.settings.mainMode, true);
		}
	}

}
