/*
 * Sends the user to the market through the activity when a dialog button is clicked, without
 * checking which button it was.
 */
package jp.torlezo;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {

	private ActivityMain activity;

	DialogOkListener(final ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.openMarket();
	}

}
