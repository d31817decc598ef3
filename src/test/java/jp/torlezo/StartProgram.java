/*
 * Runs ActivityStart against the Stubs server as a scripted session, starting from a plain intent
 * or from a VIEW intent built from -Dlink. The loop waits for each newly showing dialog, prints it
 * and presses its positive button. It fills the account dialog once from -Dlogin and -Dpassword,
 * and stops at the alert dialog or when the activity finishes. Afterwards it prints the next
 * started activity, and when that is ActivityMain it builds it and lists the displayed titles.
 */
package jp.torlezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): ActivityStart under Robolectric with the stand-ins of stubs/ up. It
 * prints each dialog and screen that it reaches; -Dlogin and -Dpassword answer the account dialog,
 * the notice dialog is accepted, and -Dlink starts from a link into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Stubs.startServer(context);
		try {
			String link = System.getProperty("link");
			Intent intent = link == null ? new Intent(context, ActivityStart.class) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			ActivityStart start = Robolectric.buildActivity(ActivityStart.class, intent).setup().get();
			System.out.println("screen: ActivityStart");
			AlertDialog shown = null;
			boolean answered = false;
			while (true) {
				// The lambda needs an effectively final copy, since shown is reassigned on every
				// pass.
				AlertDialog seen = shown;
				// Comparing with the previous dialog keeps one that stays open from being handled
				// twice.
				Stubs.runUntil(() -> start.isFinishing() || open(start) != null && open(start) != seen);
				AlertDialog dialog = open(start);
				if (start.isFinishing() || dialog == null) break;
				shown = dialog;
				if (dialog == start.optionDialog) {
					System.out.println("dialog: account (id, password)");
					// Without -Dlogin, or if the account dialog returns after it was already
					// answered, the session ends instead of looping.
					if (answered || System.getProperty("login") == null) break;
					((EditText) dialog.findViewById(R.id.start_option_name)).setText(System.getProperty("login"));
					((EditText) dialog.findViewById(R.id.start_option_password)).setText(System.getProperty("password", ""));
					answered = true;
				} else {
					System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
					// The alert dialog is printed but never accepted.
					if (dialog == start.alertDialog) break;
				}
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			// Returns the earliest intent the activity started and removes it from the shadow's
			// record.
			Intent next = shadowOf(start).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				// getShortClassName gives a leading dot for classes in the package, and replace
				// strips it.
				System.out.println("screen: " + next.getComponent().getShortClassName().replace(".", ""));
				if (ActivityMain.class.getName().equals(next.getComponent().getClassName())) {
					ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
					System.out.println("library: " + main.displayList.size() + " contents, view " + main.settings.mainMode);
					for (Object o : main.displayList) System.out.println("  " + ((Content) o).attributes.get("title"));
				}
			} else if (next != null) {
				System.out.println("opens: " + next.getAction() + " " + next.getData());
			}
		} finally {
			Stubs.stopServer();
		}
	}

	/** The update, account or notice dialog that is showing, if any. */
	private static AlertDialog open(ActivityStart start) {
		// The dialogs are checked in this order, and the first that is showing is returned.
		for (AlertDialog d : new AlertDialog[] {start.alertDialog, start.optionDialog, start.noticeDialog}) {
			if (d != null && d.isShowing()) return d;
		}
		return null;
	}
}
