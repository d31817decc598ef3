/*
 * Purchase dialog handler: each of the two purchase buttons reopens the start screen with the
 * ExcecuteUserPurchaseReload task and finishes this activity.
 */
package jp.torlezo;

import android.content.Context;
import android.view.View;

final class PurchaseDialogClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Context applicationContext = activity.getApplicationContext();
		if (id == R.id.button_purchase_monthly) {
			// Only the monthly button resets purchaseLastId to -1 and saves settings before
			// restarting; the yearly button keeps the stored id.
			activity.settings.purchaseLastId = -1;
			AppSettingsStore.saveSettings(applicationContext, activity.settings);
			activity.openScreenWithExtra(ActivityStart.class, "ExtrasStartTaskExecute", "ExcecuteUserPurchaseReload");
			activity.finish();
		}
		if (id == R.id.button_purchase_yearly) {
			activity.openScreenWithExtra(ActivityStart.class, "ExtrasStartTaskExecute", "ExcecuteUserPurchaseReload");
			activity.finish();
		}
		// Runs on every click, after finish has already been requested.
		activity.loginDialog.dismiss();
	}

	PurchaseDialogClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	private ActivityMain activity;
}
