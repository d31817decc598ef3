package jp.torlezo;

import android.content.DialogInterface;

/**
 * Ignores dismissal entirely; the activity argument is accepted but not kept.
 */
final class EmptyDismissListener2 implements DialogInterface.OnDismissListener {
	EmptyDismissListener2(final ActivityBook sParent) { }
	@Override
	public final void onDismiss(final DialogInterface dialog) {}
}
