/*
 * Dialog button handler that finishes the main activity, whatever button index it receives.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	FinishClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
