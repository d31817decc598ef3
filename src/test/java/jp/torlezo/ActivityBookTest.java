/*
 * Robolectric tests that open ActivityBook on a sample or streamed book and check paging, options,
 * metadata, bookmarks and licence refusal. setUp starts the local content server for each test.
 * tearDown stops that server after pausing and stopping any activity a test built. Page checks
 * compare what the engine's local page server returns with the matching entries of the sample zip.
 * tap drives the page overlay's gesture detector with real touch events.
 */
package jp.torlezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 14 to 18: the book viewer with the engine and content server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = RenderedWebView.class)
public class ActivityBookTest {
	private Context context;
	private ActivityController<ActivityBook> controller;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Stubs.startServer(context);
	}

	@After
	public void tearDown() {
		if (controller != null) controller.pause().stop();
		Stubs.stopServer();
	}

	private ActivityBook openSample() {
		return openSample("http://localhost:18080/sample/book.zip");
	}

	/**
	 * Saved settings are the activity's only input here: playType selects sample playback and
	 * playSampleUrl the archive, and both must be stored before buildActivity runs setup.
	 */
	private ActivityBook openSample(String url) {
		AppSettings s = AppSettingsStore.loadSettings(context);
		s.playType = "PlayTypeSample";
		s.playSampleUrl = url;
		AppSettingsStore.saveSettings(context, s);
		controller = Robolectric.buildActivity(ActivityBook.class).setup();
		return controller.get();
	}

	/**
	 * Reads the expected bytes of page n directly from the sample zip on disk; the entry name is
	 * zero-padded to two digits, so n=1 reads page01.png.
	 */
	private static byte[] page(int n) throws Exception {
		try (ZipFile zip = new ZipFile(Stubs.data().resolve("sample/book.zip").toFile());
				InputStream in = zip.getInputStream(zip.getEntry(String.format("page%02d.png", n)))) {
			return in.readAllBytes();
		}
	}

	/**
	 * Returns whatever the URL serves, which for the engine's local server is the page currently
	 * shown.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A tap on the page area, as the overlay's gesture detector sees it. */
	private static void tap(ActivityBook book, float x) {
		android.view.View overlay = book.findViewById(R.id.mask_view);
		long t = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
		// Advancing the main looper 400 ms lets delayed gesture callbacks run, such as a
		// single-tap confirmation held back for the double-tap window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void sampleBookPagesComeFromTheEngineLocalServerAndMove() throws Exception {
		ActivityBook book = openSample();
		assertEquals(3, book.pagePositions.size());
		assertEquals(0, book.currentPage);
		assertArrayEquals(page(1), fetch("http://localhost:8080/"));

		book.setControlsVisible(false);
		assertEquals(android.view.View.INVISIBLE, book.findViewById(R.id.normal_bar_bottom).getVisibility());
		// A tap 10 px from the right edge moves forward one page and a tap 10 px from the left
		// edge moves back, with the served bytes following each move.
		tap(book, book.screenWidth - 10);
		assertEquals(1, book.currentPage);
		assertArrayEquals(page(2), fetch("http://localhost:8080/"));
		tap(book, 10);
		assertEquals(0, book.currentPage);

		// the seek bar runs reversed for left-opening books: progress 0 is the last page
		book.pageSeekBar.setMax(2);
		book.pageSeekBar.setProgress(0);
		// The bar's stored listener is called directly to simulate a release; with max 2, progress
		// 0 lands on index 2, the third page.
		shadowOf(book.pageSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(book.pageSeekBar);
		assertEquals(2, book.currentPage);
		assertArrayEquals(page(3), fetch("http://localhost:8080/"));

		// a stop destroys the engine: the next start hands the new one to the page views
		controller.stop().start().resume();
		// assertSame requires the page view to hold the exact engine object the activity now owns,
		// not merely an equal one.
		assertSame(book.sdrmInterface, book.spreadPageView.sdrm);
		assertArrayEquals(page(3), fetch("http://localhost:8080/"));
	}

	@Test
	public void missingSampleOpensWithNoPages() {
		assertEquals(0, openSample("http://localhost:18080/sample/none.zip").pagePositions.size());
	}

	private static android.app.AlertDialog latestDialog() {
		return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * MENU shows the option bar, and the option with the given id is then clicked.
	 */
	private static void option(ActivityBook book, int id) {
		book.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		book.findViewById(id).performClick();
	}

	@Test
	public void rotationAndDisplayOptionsAreSaved() {
		ActivityBook book = openSample();
		option(book, R.id.option_search);
		android.app.AlertDialog rotate = latestDialog();
		// Index 2 of the rotation list, once confirmed and the looper idled, is stored as rotate 2
		// with landscape orientation and applied as the requested orientation.
		shadowOf(rotate).clickOnItem(2);
		rotate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AppSettings s = AppSettingsStore.loadSettings(context);
		assertEquals(2, s.bookRotate);
		assertEquals(android.content.res.Configuration.ORIENTATION_LANDSCAPE, s.bookOrientation);
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, book.getRequestedOrientation());

		option(book, R.id.option_more);
		android.app.AlertDialog display = latestDialog();
		display.findViewById(R.id.option_twin_column).performClick();
		display.findViewById(R.id.option_auto_toggle).performClick();
		// Two checkboxes are toggled before saving; the reloaded settings then hold bookSpread and
		// bookDoubleTap false and bookEffect true.
		display.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		s = AppSettingsStore.loadSettings(context);
		assertEquals(false, s.bookSpread);
		assertEquals(false, s.bookDoubleTap);
		assertEquals(true, s.bookEffect);
	}

	@Test
	public void metaDialogListsTheBooksMetadata() {
		ActivityBook book = openSample();
		option(book, R.id.option_toc);
		android.view.ViewGroup rows = (android.view.ViewGroup) latestDialog().findViewById(R.id.rights_list);
		// The metadata dialog builds one row per entry, three for the sample; row 0 pairs the
		// title label with the book's title.
		assertEquals(3, rows.getChildCount());
		assertEquals("タイトル", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.rights_title)).getText().toString());
		assertEquals("サンプルブック", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.rights_content)).getText().toString());
		assertEquals("ひなた出版", ((android.widget.TextView) rows.getChildAt(2).findViewById(R.id.rights_content)).getText().toString());
	}

	@Test
	public void bookmarkIsSavedListedJumpedToAndDeleted() {
		ActivityBook book = openSample();
		book.goToPageIndex(2, false);
		// With the book at index 2, the book_back control saves a bookmark, shown by its success
		// toast and by exactly one stored tag.
		book.findViewById(R.id.book_back).performClick();
		assertEquals(context.getString(R.string.bookmark_make_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(1, TagStore.loadTags(context, "", 0, 0).size());

		book.goToPageIndex(0, false);
		book.findViewById(R.id.book_forward).performClick();
		android.view.ViewGroup list = (android.view.ViewGroup) book.findViewById(R.id.thumbnail_list);
		assertEquals(1, list.getChildCount());
		// The position text is the 1-based page over the total, so index 2 of three pages reads
		// 3/3; tapping the row jumps back there.
		assertEquals("3/3", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.book_position1)).getText().toString());
		list.getChildAt(0).performClick();
		assertEquals(2, book.currentPage);

		book.findViewById(R.id.book_forward).performClick();
		list = (android.view.ViewGroup) book.findViewById(R.id.thumbnail_list);
		// A long press opens the delete dialog, and confirming it removes the only tag and shows
		// the delete toast.
		list.getChildAt(0).performLongClick();
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, TagStore.loadTags(context, "", 0, 0).size());
		assertEquals(context.getString(R.string.bookmark_delete_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void streamBookOpensRefusedByTheLicence() {
		// Streaming needs a signed-in user; these ids and DRM name pick a title whose licence is
		// not purchased, so no pages load and the progress dialog stays up.
		Stubs.signIn(context);
		AppSettings s = AppSettingsStore.loadSettings(context);
		s.playType = "PlayTypeStream";
		s.playWebsiteId = 1;
		s.playContentId = 501;
		s.playPriceId = 1;
		s.playContentDrmName = "b501";
		AppSettingsStore.saveSettings(context, s);
		controller = Robolectric.buildActivity(ActivityBook.class).setup();
		ActivityBook book = controller.get();
		assertEquals(jp.obneza.SdrmInterface$ERROR.ERROR_CODE_LISENCE_IS_NOT_PURCHASED, book.sdrmInterface.getSdrmError());
		assertEquals(0, book.pagePositions.size());
		assertTrue(book.progressDialog.isShowing());
	}
}
