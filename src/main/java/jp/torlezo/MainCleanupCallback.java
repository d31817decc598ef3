/*
 * Callback that writes a debug log entry and then clears the main activity's menuPanel reference
 * when executed.
 */
package jp.torlezo;

final class MainCleanupCallback implements Callback {
	@Override
	public final void execute() {
		DebugLog.log();
		this.activity.menuPanel = null;
	}

	MainCleanupCallback(ActivityMain activity) {
		super();
		this.activity = activity;
	}

	private ActivityMain activity;
}
