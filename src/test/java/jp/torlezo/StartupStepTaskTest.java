/*
 * Runs ActivityStart's start chain, and once ActivityMain's account switch, under Robolectric
 * against a local HTTP server that setUp starts over a fresh temporary copy of its data folder.
 * The server rereads its JSON files on each request, so a test can edit them before or between
 * activity starts to change what the app is told. Each test builds the activity with start(), then
 * uses Stubs.runUntil to turn the main looper until a field the activity sets (alertDialog,
 * optionDialog, noticeDialog) is filled or the activity finishes. It then clicks dialog buttons
 * and checks what AppSettingsStore and ContentManager saved. tearDown stops the server so the next
 * test's server can take the same port.
 */
package jp.torlezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: the start chain against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupStepTaskTest {
	/**
	 * The Robolectric application, used to load and save settings and to build intents for
	 * ActivityStart.
	 */
	private Context context;
	/**
	 * The temporary data folder that the server answers from; tests rewrite members.json or
	 * app.json here.
	 */
	private Path data;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Besides starting the server, this empties the app's storage root, so saved contents and
		// covers from an earlier test are gone.
		data = Stubs.startServer(context);
	}

	@After
	public void tearDown() {
		Stubs.stopServer();
	}

	/**
	 * Saves a login id and password, so the start chain logs in with them instead of stopping at
	 * the account dialog, as the tests that call this expect.
	 */
	private void saveAccount(String id, String password) {
		AppSettings s = AppSettingsStore.loadSettings(context);
		s.loginId = id;
		s.loginPass = password;
		AppSettingsStore.saveSettings(context, s);
	}

	/**
	 * setup() takes the activity through create, start and resume; its background steps still need
	 * runUntil to turn the main looper before they show anything.
	 */
	private ActivityStart start(Intent intent) {
		ActivityController<ActivityStart> c = Robolectric.buildActivity(ActivityStart.class, intent);
		return c.setup().get();
	}

	@Test
	public void newerServerVersionShowsUpdateDialogAndItsButtonOpensTheGuide() throws Exception {
		// The server returns this version from /player_version/android/; the test expects it to be
		// newer than the app's, so the update dialog appears and the account dialog never does.
		Files.write(data.resolve("app.json"), "{\"version\": \"1.0.1\", \"download_url\": \"x\"}".getBytes(StandardCharsets.UTF_8));
		ActivityStart activity = start(new Intent(context, ActivityStart.class));
		Stubs.runUntil(() -> activity.alertDialog != null);
		assertNull(activity.optionDialog);
		activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the action of the started intent is checked, not that it points at download_url.
		Stubs.runUntil(activity::isFinishing);
		Intent guide = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, guide.getAction());
	}

	@Test
	public void equalVersionWithNoAccountShowsTheAccountDialog() {
		// With the shipped app.json and no saved account, the chain is expected to stop at the
		// account dialog without showing an update dialog.
		ActivityStart activity = start(new Intent(context, ActivityStart.class));
		Stubs.runUntil(() -> activity.optionDialog != null);
		assertNull(activity.alertDialog);
	}

	@Test
	public void accountDialogLoginSavesProfileAndSyncsPurchasesWithNotice() throws Exception {
		// a password with the characters that a form gives meaning to
		Path members = data.resolve("members.json");
		// The server decodes the login form with URLDecoder, so an unencoded '&' would cut the
		// password, '+' would turn into a space and '%' would fail to decode; login succeeds only
		// if the app encodes the form.
		Files.write(members, new String(Files.readAllBytes(members), StandardCharsets.UTF_8)
				.replace("\"secret\"", "\"s&c+r%t\"").getBytes(StandardCharsets.UTF_8));
		ActivityStart activity = start(new Intent(context, ActivityStart.class));
		Stubs.runUntil(() -> activity.optionDialog != null);
		AlertDialog dialog = activity.optionDialog;
		((EditText) dialog.findViewById(R.id.start_option_name)).setText("reader");
		((EditText) dialog.findViewById(R.id.start_option_password)).setText("s&c+r%t");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The notice dialog appears only after login, the profile fetch and the purchase sync have
		// run.
		Stubs.runUntil(() -> activity.noticeDialog != null);

		AppSettings s = AppSettingsStore.loadSettings(context);
		assertTrue(s.loginFlag);
		assertEquals("reader", s.loginId);
		assertEquals("7001", s.userUniqueId);
		assertEquals("山田 花子", s.userName);
		assertEquals("reader@example.com", s.userMail);
		// The highest member_order_item_id among the purchases served for this member, and three
		// contents for its three purchases.
		assertEquals(13, s.purchaseLastId);
		assertEquals(3, activity.contentList.size());
	}

	@Test
	public void emptyIdShowsTheAccountDialogAgain() {
		ActivityStart activity = start(new Intent(context, ActivityStart.class));
		Stubs.runUntil(() -> activity.optionDialog != null);
		AlertDialog first = activity.optionDialog;
		((EditText) first.findViewById(R.id.start_option_password)).setText("secret");
		// the steps run at once, as a background thread does that is quicker than the dialog's closing
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Requires a new dialog object, so the first dialog merely staying open does not satisfy
		// the wait.
		Stubs.runUntil(() -> activity.optionDialog != null && activity.optionDialog != first && activity.optionDialog.isShowing());
		assertFalse(first.isShowing());
	}

	@Test
	public void accountSwitchInTheLibraryListsTheNewMembersOlderPurchases() throws Exception {
		Stubs.signIn(context);
		Path members = data.resolve("members.json");
		// The pattern matches the final ']' of members.json, so a second member with a single
		// purchase (id 5, item 504, price 1) is appended to the array.
		String other = new String(Files.readAllBytes(members), StandardCharsets.UTF_8).replaceFirst("\\]\\s*$",
				", { \"login\": \"guest\", \"password\": \"pass\", \"unique_id\": \"7002\", \"user_id\": \"guest\", \"name\": \"ゲスト\", \"nickname\": \"\", "
				+ "\"mail\": \"\", \"purchases\": [ { \"member_order_item_id\": \"5\", "
				+ "\"item_id\": \"504\", \"item_price_id\": \"1\", \"update_date\": \"2026/10/01 10:00:00\" } ] } ]");
		Files.write(members, other.getBytes(StandardCharsets.UTF_8));

		// Drops the intents that signIn started, so getNextStartedActivity below returns the one
		// that the library starts after the switch.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ActivityController<ActivityMain> library = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain main = library.get();
		// The menu key makes the library build menuPanel, whose login entry opens editShelfDialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Stubs.runUntil(() -> main.menuPanel != null);
		main.menuPanel.findViewById(R.id.linear_menu_login).performClick();
		((EditText) main.editShelfDialog.findViewById(R.id.edit_id)).setText("guest");
		((EditText) main.editShelfDialog.findViewById(R.id.edit_pass)).setText("pass");
		main.editShelfDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stubs.runUntil(main::isFinishing);
		library.pause();   // releases the download manager, as leaving the library does

		// ActivityStart is started with the library's own intent, so the chain runs again for the
		// new member.
		ActivityStart activity = start(shadowOf(main).getNextStartedActivity());
		Stubs.runUntil(() -> activity.noticeDialog != null);
		assertEquals("7002", AppSettingsStore.loadSettings(context).userUniqueId);
		// The new member has one purchase, so only the content for item 504 should be listed, with
		// none left from the first member.
		assertEquals(1, activity.contentList.size());
		assertNotNull(ContentManager.findContentByIds(activity.contentList, 1, 504, 1));
	}

	@Test
	public void hidingTheSubProgressDialogReturnsOnceItIsClosed() {
		ActivityStart activity = start(new Intent(context, ActivityStart.class));
		Stubs.runUntil(() -> activity.optionDialog != null);
		// A non-null start value tells apart a thread that never stored the field from one that
		// stored null.
		AtomicReference<Object> left = new AtomicReference<>("not yet");
		// Show and hide run off the main thread, as a background step calls them, while runUntil
		// on the test thread keeps the main looper turning so the dialog can open and close.
		Thread step = new Thread(() -> {
			activity.showSubProgressDialog();
			activity.hideSubProgressDialog();
			left.set(activity.subProgressDialog);
		});
		step.start();
		Stubs.runUntil(() -> !step.isAlive());
		// Null means hide had cleared the field by the time it returned.
		assertNull(left.get());
	}

	@Test
	public void wrongPasswordShowsRefusalAndTheDialogAgain() {
		// The server answers a wrong password with the body "NG" and status 200; the app is
		// expected to show the refusal toast and leave loginFlag false.
		saveAccount("reader", "wrong");
		ActivityStart activity = start(new Intent(context, ActivityStart.class));
		Stubs.runUntil(() -> activity.optionDialog != null);
		assertEquals(context.getString(R.string.msg_player_regist_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(AppSettingsStore.loadSettings(context).loginFlag);
	}

	@Test
	public void noticeDialogLoadsContentInfoAndCoversThenOpensTheLibrary() {
		saveAccount("reader", "secret");
		ActivityStart activity = start(new Intent(context, ActivityStart.class));
		Stubs.runUntil(() -> activity.noticeDialog != null);
		activity.noticeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stubs.runUntil(activity::isFinishing);

		assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Contents are saved per member under the unique id that the profile fetch stored.
		ArrayList contents = ContentManager.loadContents(context, "7001");
		assertEquals(3, contents.size());
		for (Object o : contents) {
			Content c = (Content) o;
			assertTrue(c.hidden);   // info and download files loaded
			assertTrue(c.deleted);  // cover saved
		}
		// Item 501 at price 1 is expected to be a book whose title and author come from the info
		// answer.
		Content book = ContentManager.findContentByIds(contents, 1, 501, 1);
		assertEquals(PlayType.PlayTypeBook, book.playType);
		assertEquals("はじまりの本棚 第1巻", book.attributes.get("title"));
		assertEquals("山田 太郎", book.attributes.get("author"));
	}

	@Test
	public void purchaseReloadFetchesOnlyNewPurchasesAndCountsThem() throws Exception {
		saveAccount("reader", "secret");
		ActivityStart first = start(new Intent(context, ActivityStart.class));
		Stubs.runUntil(() -> first.noticeDialog != null);
		first.noticeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stubs.runUntil(first::isFinishing);

		Path members = data.resolve("members.json");
		// The first '}' followed by ']' closes the purchases array of the first member in the
		// file, so purchase 14 is added there; the test relies on that member being reader.
		String bought = new String(Files.readAllBytes(members), StandardCharsets.UTF_8).replaceFirst("\\}\\s*\\]",
				"}, { \"member_order_item_id\": \"14\", \"item_id\": \"504\", \"item_price_id\": \"1\", \"update_date\": \"2026/12/01 10:00:00\" } ]");
		Files.write(members, bought.getBytes(StandardCharsets.UTF_8));

		// The extra makes ActivityStart run only the purchase reload; asked for purchases after id
		// 13, the server returns only id 14, giving purchaseNum 1, purchaseLastId 14 and four
		// contents instead of three.
		Intent reload = new Intent(context, ActivityStart.class).putExtra("ExtrasStartTaskExecute", "ExcecuteUserPurchaseReload");
		ActivityStart activity = start(reload);
		Stubs.runUntil(activity::isFinishing);
		AppSettings s = AppSettingsStore.loadSettings(context);
		assertEquals(1, s.purchaseNum);
		assertEquals(14, s.purchaseLastId);
		ArrayList contents = ContentManager.loadContents(context, "7001");
		assertEquals(4, contents.size());
		assertTrue(ContentManager.findContentByIds(contents, 1, 504, 1).hidden);
	}

	@Test
	public void sampleBookLinkSavesPlayTypeAndUrlAndStartsTheViewer() {
		saveAccount("reader", "secret");
		String url = "http://localhost:18080/sample/book.zip";
		// The sample URL is encoded as one query value so its ':' and '/' stay inside it; the app
		// must decode it back to equal url.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torlezo://app/sample_book?sample_url=" + Uri.encode(url)));
		ActivityStart activity = start(link);
		Stubs.runUntil(() -> activity.noticeDialog != null);
		// On a sample link the negative button of the notice dialog leads to the viewer rather
		// than the library.
		activity.noticeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Stubs.runUntil(activity::isFinishing);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityBook.class.getName(), next.getComponent().getClassName());
		AppSettings s = AppSettingsStore.loadSettings(context);
		assertEquals("PlayTypeSample", s.playType);
		assertEquals(url, s.playSampleUrl);
		assertNotNull(s.playSampleUrl);
	}
}
