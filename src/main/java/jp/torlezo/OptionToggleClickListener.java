/*
 * Flips one of three option checkboxes when a row is clicked, choosing the box by the clicked
 * view's id; only the check states change here, and BookOptionSaveListener reads them later to
 * save.
 */
package jp.torlezo;

import android.view.View;
import android.widget.CheckedTextView;

final class OptionToggleClickListener implements View.OnClickListener {
	private final CheckedTextView effectView;
	private final CheckedTextView spreadView;
	private final CheckedTextView doubleView;

	OptionToggleClickListener(final ActivityBook sParent, 
			final CheckedTextView sEffect, final CheckedTextView sSpread, final CheckedTextView sDouble) {
		effectView = sEffect;
		spreadView = sSpread;
		doubleView = sDouble;
	}
	
	@Override
	public final void onClick(View v) {
		// An id matching none of the three option rows leaves every box unchanged.
		final int id = v.getId();
		if(id == R.id.option_effect_pagemove) {
			effectView.setChecked(!effectView.isChecked());
		}

		if(id == R.id.option_twin_column) {
			spreadView.setChecked(!spreadView.isChecked());
		}

		if(id == R.id.option_auto_toggle) {
			doubleView.setChecked(!doubleView.isChecked());
		}
	}
}
