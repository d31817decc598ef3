/*
 * Robolectric tests for the library screen, run on contents synced from the local content server
 * for a signed-in user. setUp starts the server and signs in before each test; tearDown pauses any
 * activity built, then stops the server. The helpers walk the view tree: find locates a view by
 * id, texts gathers visible TextView texts, row picks a list row by its title, and show opens an
 * item's detail panel. Much of the UI updates through posted work, so tests wait with
 * Stubs.runUntil before asserting rather than reading views right after a click.
 */
package jp.torlezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6 to 13: the library on contents synced from the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Stubs.startServer(context);
		Stubs.signIn(context);
	}

	/**
	 * Set by open; tearDown pauses it only when a test built one, which the ActivitySetting test
	 * does not.
	 */
	private org.robolectric.android.controller.ActivityController<ActivityMain> controller;

	@After
	public void tearDown() {
		// pausing releases the download manager and its task
		if (controller != null) controller.pause();
		Stubs.stopServer();
	}

	private ActivityMain open() {
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		return controller.get();
	}

	private Content show(ActivityMain main, int itemId) {
		// The item is looked up in displayList by its three ids, and its cover is the view whose
		// id equals the content's index.
		Content c = ContentManager.findContentByIds(main.displayList, 1, itemId, 1);
		find(main.findViewById(R.id.linear_main), c.index).performClick();
		// The detail panel appears only after posted work, so the helper waits for it before
		// returning the content.
		Stubs.runUntil(() -> main.detailPanel != null);
		return c;
	}

	/** The texts of the views with this id below the group, in order. */
	private static java.util.List<String> texts(View root, int id) {
		java.util.List<String> out = new java.util.ArrayList<>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, java.util.List<String> out) {
		// A view that is not VISIBLE is skipped with its whole subtree, so hidden rows and panels
		// add no texts.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
		// Children are visited in child order, so the list keeps layout order, which the title
		// assertions rely on.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	@Test
	public void gridAndListShowTheMembersContents() {
		ActivityMain main = open();
		View content = main.findViewById(R.id.linear_main);
		// With the default sort the grid shows the three synced titles in this order.
		assertEquals(java.util.Arrays.asList("はじまりの本棚 第1巻", "海辺の午後", "資料集 アートワーク"), texts(content, R.id.text_grid_cover_title));
		main.listTabIcon.performClick();
		Stubs.runUntil(() -> main.findViewById(R.id.linear_content_list) != null);
		assertEquals(3, texts(content, R.id.text_list_cover_title).size());
		// Switching to the list tab is persisted: the saved main mode becomes MainModeList.
		assertEquals("MainModeList", AppSettingsStore.loadSettings(context).mainMode);
	}

	private static java.util.List<String> titles(ActivityMain main) {
		return texts(main.findViewById(R.id.linear_main), R.id.text_grid_cover_title);
	}

	/** The last view below the group that carries this id (tabs carry their table index as id). */
	private static View find(View v, int id) {
		// A match found deeper or later overwrites an earlier one, so the last match in pre-order
		// wins; null means no view carries the id.
		View found = v.getId() == id ? v : null;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), id);
			if (f != null) found = f;
		}
		return found;
	}

	@Test
	public void sortSpinnerCategoryPanelsAndSearchChangeWhatShows() {
		ActivityMain main = open();
		android.widget.Spinner sort = (android.widget.Spinner) main.findViewById(R.id.spinner_grid_sort);
		int update = -1;
		// The sort position is found by its label text rather than a fixed index, and the listener
		// is invoked directly with that position as both position and id.
		for (int i = 0; i < sort.getCount(); i++) if ("更新日時".equals(sort.getItemAtPosition(i))) update = i;
		sort.getOnItemSelectedListener().onItemSelected(sort, null, update, update);
		Stubs.runUntil(() -> !titles(main).isEmpty());
		assertEquals(java.util.Arrays.asList("海辺の午後", "資料集 アートワーク", "はじまりの本棚 第1巻"), titles(main));

		// filter: site row 1 (site_id "0"), category row 1 (category_id "1"), sub-category row 8 (id "8")
		main.filterCheckBox.performClick();
		ViewGroup panels = main.filterContainer;
		// Each panel level exists only after the previous click is processed, so the test waits
		// for the next container before clicking inside it.
		find(panels, 1).performClick();
		Stubs.runUntil(() -> find(panels, R.id.linear_content_add_selection) != null);
		find(find(panels, R.id.linear_content_add_selection), 1).performClick();
		Stubs.runUntil(() -> find(panels, R.id.linear_subsection_selection) != null);
		find(find(panels, R.id.linear_subsection_selection), 8).performClick();
		// Picking sub-category 8 leaves a single title and stores 8 as the saved sub-category
		// filter.
		Stubs.runUntil(() -> titles(main).size() == 1);
		assertEquals(java.util.Arrays.asList("はじまりの本棚 第1巻"), titles(main));
		assertEquals(8, AppSettingsStore.loadSettings(context).filterSubCategoryId);

		main.filterCheckBox.performClick();
		// The keyword field is typed into and the search button pressed; only the matching title
		// remains and the keyword is saved as filterSearchText.
		Stubs.runUntil(() -> find(panels, R.id.edit_keyword) != null);
		((TextView) find(panels, R.id.edit_keyword)).setText("海野");
		find(panels, R.id.image_shelf_search).performClick();
		Stubs.runUntil(() -> java.util.Arrays.asList("海辺の午後").equals(titles(main)));
		assertEquals("海野", AppSettingsStore.loadSettings(context).filterSearchText);
	}

	private static android.app.AlertDialog latestDialog() {
		return (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	private static void menuKey(ActivityMain main) {
		main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		// The menu panel is created through posted work, so the helper waits for it to exist.
		Stubs.runUntil(() -> main.menuPanel != null);
	}

	@Test
	public void shelfIsCreatedRenamedFilledOpenedAndDeleted() {
		ActivityMain main = open();
		menuKey(main);
		main.menuPanel.findViewById(R.id.linear_menu_create).performClick();
		// The create entry opens the shelf panel and closes the menu; the second menu's
		// move-create entry then opens the naming dialog.
		Stubs.runUntil(() -> main.shelfPanel != null && main.menuPanel == null);
		menuKey(main);
		main.menuPanel.findViewById(R.id.linear_move_create).performClick();
		Stubs.runUntil(() -> latestDialog() != null && latestDialog().isShowing());
		((TextView) latestDialog().findViewById(R.id.edit_shelf_name)).setText("お気に入り");
		latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Stubs.runUntil(() -> !latestDialog().isShowing());
		// Shelves are read back from storage for key 7001 against its synced contents, so the
		// checks cover saved state, not just the screen.
		java.util.ArrayList shelves = FolderStore.loadFolders(context, "7001", ContentManager.loadContents(context, "7001"));
		assertEquals(1, shelves.size());
		Folder shelf = (Folder) shelves.get(0);
		assertEquals("お気に入り", shelf.name);

		// a long press on a cover offers a shelf to add it to
		main.hideShelfPanel();
		Content book = (Content) main.displayList.get(0);
		// A long press on the first displayed cover brings a confirmation; accepting it opens the
		// shelf panel, and tapping the shelf adds the book and closes the panel.
		find(main.findViewById(R.id.linear_main), book.index).performLongClick();
		latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Stubs.runUntil(() -> main.shelfPanel != null);
		find(main.shelfPanel, shelf.id).performClick();
		Stubs.runUntil(() -> main.shelfPanel == null);
		shelf = (Folder) FolderStore.loadFolders(context, "7001", ContentManager.loadContents(context, "7001")).get(0);
		assertEquals(1, shelf.files.size());

		// opening the shelf shows just its contents
		main.showShelfPanel();
		find(main.shelfPanel, shelf.id).performClick();
		// Opening the shelf narrows the grid to its single book, matched by the stored title
		// attribute.
		Stubs.runUntil(() -> titles(main).size() == 1);
		assertEquals(book.attributes.get("title"), titles(main).get(0));

		// its options delete it
		main.showShelfPanel();
		find(main.shelfPanel, shelf.id).performLongClick();
		// A long press on the shelf opens its options dialog; delete there asks for confirmation
		// before the folder is removed from storage.
		main.shelfOptionsDialog.findViewById(R.id.item_shelf_delete).performClick();
		latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Stubs.runUntil(() -> true);
		assertEquals(0, FolderStore.loadFolders(context, "7001", ContentManager.loadContents(context, "7001")).size());
	}

	@Test
	public void detailPanelShowsTheItemsAttributes() {
		ActivityMain main = open();
		show(main, 501);
		assertEquals("はじまりの本棚 第1巻", ((TextView) main.detailPanel.findViewById(R.id.text_title)).getText().toString());
		java.util.List<String> names = texts(main.detailPanel, R.id.text_attribute_name);
		assertEquals(java.util.Arrays.asList("配信開始日", "データ形式", "著者", "出版社", "ページ数"), names);
		assertEquals(java.util.Arrays.asList("本棚から始まる物語。"), texts(main.detailPanel, R.id.text_attribute_caption));
	}

	@Test
	public void plainDownloadFillsItsFileAndOpensByMimeTypeWhileDrmDownloadIsRefused() throws Exception {
		ActivityMain main = open();
		show(main, 503);
		main.detailPanel.findViewById(R.id.text_download).performClick();
		// Plain files land under the storage root, then the user's root directory, then item id
		// 503, then the file name.
		java.io.File file = new java.io.File(FileHelper.storageRoot + "/" + StoragePaths.getUserRootDir(context) + "/503/artwork.zip");
		// One completed entry marks the plain download finished, and its size must match the
		// source file exactly.
		Stubs.runUntil(() -> main.downloads.completed.size() == 1);
		assertEquals(java.nio.file.Files.size(Stubs.data().resolve("files/503-artwork.zip")), file.length());
		main.gridTabIcon.performClick();
		Stubs.runUntil(() -> !titles(main).isEmpty());

		// the downloaded file opens in another app by its MIME type
		Content c = show(main, 503);
		main.detailPanel.findViewById(R.id.text_play).performClick();
		// Playing a downloaded plain file starts a VIEW intent typed with the file's MIME type,
		// here application/zip.
		android.content.Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/zip", open.getType());

		// a DRM file waits in the download tab, refused by the licence server
		show(main, 501);
		main.detailPanel.findViewById(R.id.text_download).performClick();
		// The DRM download stays executing because the licence is refused, so its row shows 0%;
		// the engine is read from DownloadManager's static field to check the error.
		Stubs.runUntil(() -> main.downloads.executing.size() == 1 && main.findViewById(R.id.linear_download_list) != null);
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.linear_download_list);
		assertEquals(1, rows.getChildCount());
		assertEquals("0%", ((TextView) rows.getChildAt(0).findViewById(R.id.text_now_current)).getText().toString());
		jp.obneza.SdrmInterface engine = org.robolectric.util.ReflectionHelpers.getStaticField(DownloadManager.class, "sdrmInterface");
		assertEquals(jp.obneza.SdrmInterface$ERROR.ERROR_CODE_LISENCE_IS_NOT_PURCHASED, engine.getSdrmError());

		// its row's remove button stops the task and drops it from the queue and the list
		rows.getChildAt(0).findViewById(R.id.image_remove).performClick();
		assertEquals(0, main.downloads.executing.size());
		assertEquals(0, rows.getChildCount());
		assertEquals(null, DownloadManager.getCurrentItem());
	}

	/** The row below the group whose title view reads this title. */
	private static View row(View rows, int titleId, String title) {
		// Returns the first child whose visible texts under titleId include the title, or null
		// when none does.
		for (int i = 0; i < ((ViewGroup) rows).getChildCount(); i++) {
			View r = ((ViewGroup) rows).getChildAt(i);
			if (texts(r, titleId).contains(title)) return r;
		}
		return null;
	}

	@Test
	public void pausedRowKeepsItsResumeButtonAndResumesToTheWholeFileWhichItsListRowThenReads() throws Exception {
		byte[] whole = java.nio.file.Files.readAllBytes(Stubs.data().resolve("files/503-artwork.zip"));
		java.io.File file = new java.io.File(FileHelper.storageRoot + "/" + StoragePaths.getUserRootDir(context) + "/503/artwork.zip");
		file.getParentFile().mkdirs();
		// Only the first 100 bytes are written, so the file exists but is short; the list row
		// still reports it as not downloaded and shows the full size in bytes.
		java.nio.file.Files.write(file.toPath(), java.util.Arrays.copyOf(whole, 100));
		ActivityMain main = open();
		main.listTabIcon.performClick();
		Stubs.runUntil(() -> main.findViewById(R.id.linear_content_list) != null);
		View listRow = row(main.findViewById(R.id.linear_content_list), R.id.text_list_cover_title, "資料集 アートワーク");
		assertEquals("未ダウンロード", ((TextView) listRow.findViewById(R.id.text_list_cover_status)).getText().toString());
		assertEquals(whole.length + "byte", ((TextView) listRow.findViewById(R.id.text_list_cover_size)).getText().toString());
		assertEquals(View.VISIBLE, listRow.findViewById(R.id.text_list_cover_size).getVisibility());

		// the refused DRM file keeps the task busy, so the plain file waits behind it
		show(main, 501);
		// The refused DRM download holds the task, so the plain download queued next waits instead
		// of running.
		main.detailPanel.findViewById(R.id.text_download).performClick();
		Stubs.runUntil(() -> main.downloads.executing.size() == 1);
		main.listTabIcon.performClick();
		Stubs.runUntil(() -> main.findViewById(R.id.linear_content_list) != null);
		show(main, 503);
		main.detailPanel.findViewById(R.id.text_download).performClick();
		Stubs.runUntil(() -> main.downloads.waiting.size() == 1 && main.findViewById(R.id.linear_download_list) != null);
		// image_expand is the row's pause button: as in DownloadPauseClickListener it hides itself
		// and shows image_collapse, and the item moves to paused.
		row(main.findViewById(R.id.linear_download_list), R.id.text_download_cover_title, "資料集 アートワーク").findViewById(R.id.image_expand).performClick();
		assertEquals(1, main.downloads.paused.size());

		// the paused row stays in the tab, with its resume button
		main.downloadTabIcon.performClick();
		// After reopening the download tab, the paused row must still offer resume, not pause.
		Stubs.runUntil(() -> main.findViewById(R.id.linear_download_list) != null);
		View rows = main.findViewById(R.id.linear_download_list);
		View paused = row(rows, R.id.text_download_cover_title, "資料集 アートワーク");
		assertEquals(View.VISIBLE, paused.findViewById(R.id.image_collapse).getVisibility());
		assertEquals(View.GONE, paused.findViewById(R.id.image_expand).getVisibility());

		// Removing the DRM row frees the task; resuming with image_collapse then completes the
		// plain file, which must equal the whole source.
		row(rows, R.id.text_download_cover_title, "はじまりの本棚 第1巻").findViewById(R.id.image_remove).performClick();
		paused.findViewById(R.id.image_collapse).performClick();
		Stubs.runUntil(() -> main.downloads.completed.size() == 1);
		assertArrayEquals(whole, java.nio.file.Files.readAllBytes(file.toPath()));

		main.listTabIcon.performClick();
		Stubs.runUntil(() -> main.findViewById(R.id.linear_content_list) != null);
		listRow = row(main.findViewById(R.id.linear_content_list), R.id.text_list_cover_title, "資料集 アートワーク");
		assertEquals("ダウンロード済み", ((TextView) listRow.findViewById(R.id.text_list_cover_status)).getText().toString());
		assertEquals(View.GONE, listRow.findViewById(R.id.text_list_cover_size).getVisibility());
	}

	@Test
	public void zipWithNoAppOffersTheMarket() throws Exception {
		ActivityMain main = open();
		show(main, 503);
		main.detailPanel.findViewById(R.id.text_download).performClick();
		Stubs.runUntil(() -> main.downloads.completed.size() == 1);
		main.gridTabIcon.performClick();
		Stubs.runUntil(() -> !titles(main).isEmpty());
		// With checkActivities on, Robolectric throws when no activity resolves an intent, so
		// playing the zip finds no app and the zipDialog must be showing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		show(main, 503);
		main.detailPanel.findViewById(R.id.text_play).performClick();
		assertNotNull(main.zipDialog);
		assertTrue(main.zipDialog.isShowing());
	}

	@Test
	public void menuOpensSettingsAndAboutAndBackOffersToFinish() {
		ActivityMain main = open();
		menuKey(main);
		main.menuPanel.findViewById(R.id.linear_menu_settings).performClick();
		assertEquals(ActivitySetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Stubs.runUntil(() -> main.menuPanel == null);

		menuKey(main);
		main.menuPanel.findViewById(R.id.linear_menu_info).performClick();
		assertTrue(main.aboutDialog.isShowing());
		// The about message is the dialog_about text with the app's version appended.
		assertEquals(context.getString(R.string.dialog_about) + "1.0.0",
				((TextView) main.aboutDialog.findViewById(android.R.id.message)).getText().toString());
		main.aboutDialog.dismiss();
		Stubs.runUntil(() -> main.menuPanel == null);

		// BACK opens a confirmation dialog whose positive button finishes the activity.
		main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		main.backDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Stubs.runUntil(main::isFinishing);
	}

	@Test
	public void settingsScreenSavesTheBacklightToggleAndShowsStorage() {
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		// The settings screen counts three stored contents and none for the second count; the
		// backlight toggle starts on, and one click saves it off.
		assertEquals("3件", ((TextView) setting.findViewById(R.id.setting_filecount_text)).getText().toString());
		assertEquals("0件", ((TextView) setting.findViewById(R.id.setting_count_text)).getText().toString());
		assertEquals("コンテンツ数: ", ((TextView) ((ViewGroup) setting.findViewById(R.id.setting_filecount_text).getParent()).getChildAt(0)).getText().toString());
		assertTrue(setting.toggle.isChecked());
		setting.toggle.performClick();
		assertEquals(false, setting.toggle.isChecked());
		assertEquals(false, AppSettingsStore.loadSettings(context).settingBackLight);
	}
}
