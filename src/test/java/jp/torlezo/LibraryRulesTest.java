/*
 * Checks the rules in ContentFilter, DownloadQueue, ContentClient and JsonParser against
 * hand-built Content objects. Only the download test needs a network: it starts the Stubs server
 * and edits its members.json, then swaps in a bare HttpServer on the same port. The filter and
 * sort tests each take a fresh list from library(), because sortBy reorders the list in place.
 */
package jp.torlezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the library's jobs rest on: filters, sort order, the download queue and resume. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	/**
	 * Reads keyValues as alternating key and value; an odd count throws
	 * ArrayIndexOutOfBoundsException at i + 1.
	 */
	private static Content content(int index, String... keyValues) {
		Content c = new Content(index);
		for (int i = 0; i < keyValues.length; i += 2) c.attributes.put(keyValues[i], keyValues[i + 1]);
		return c;
	}

	/**
	 * Casts every element to Content, so a list holding anything else fails with
	 * ClassCastException.
	 */
	private static List<Integer> indexes(ArrayList list) {
		List<Integer> out = new ArrayList<>();
		for (Object o : list) out.add(((Content) o).index);
		return out;
	}

	/**
	 * Contents 1, 2 and 4 belong to site_id "0" and content 3 to "1". Content 3 lacks update,
	 * content 2 holds its name only in comment, and content 4 alone is in category 2 and has a
	 * size.
	 */
	private static ArrayList library() {
		return new ArrayList(Arrays.asList(
				content(1, "site_id", "0", "category_id", "1", "sub_category_id", "8", "title", "あ", "author", "山田", "update", "2026/11/03"),
				content(2, "site_id", "0", "category_id", "1", "sub_category_id", "9", "title", "い", "comment", "山田", "update", "2026/11/01"),
				content(3, "site_id", "1", "category_id", "1", "sub_category_id", "8", "title", "山田の本"),
				content(4, "site_id", "0", "category_id", "2", "sub_category_id", "1", "title", "う", "size", "10byte", "update", "2026/11/02")));
	}

	@Test
	public void filtersNarrowBySiteCategorySubCategoryAndExactMask() {
		ArrayList lib = library();
		// As these expectations read, site argument 1 selects site_id "0", so the site is offset
		// by one, while category and sub-category are compared as given. A 0 for any of them
		// leaves that level unfiltered.
		assertEquals(Arrays.asList(1, 2, 4), indexes(ContentFilter.filterByMask(lib, 1, 0, 0, 0, null)));
		assertEquals(Arrays.asList(1, 2), indexes(ContentFilter.filterByMask(lib, 1, 1, 0, 0, null)));
		assertEquals(Arrays.asList(1), indexes(ContentFilter.filterByMask(lib, 1, 1, 8, 0, null)));
		// the mask matches whole values only; index 1 is the title
		assertEquals(Arrays.asList(2), indexes(ContentFilter.filterByMask(lib, 0, 0, 0, 1, "い")));
		// The value appears inside content 3's title but never as a whole value, so nothing
		// matches.
		assertEquals(Arrays.asList(), indexes(ContentFilter.filterByMask(lib, 0, 0, 0, 1, "山田")));
		assertEquals(Arrays.asList(), indexes(ContentFilter.filterByMask(lib, 4, 0, 0, 0, null)));
	}

	@Test
	public void searchFindsSubstringsInSearchKeysOfTheSiteOnly() {
		ArrayList lib = library();
		// content 2 holds the word only in its comment, which is not searched; content 3 is another site
		assertEquals(Arrays.asList(1), indexes(ContentFilter.searchInSubCategory(lib, "山田", 1)));
		// Site 0 lifts the site restriction, so content 3's title is searched as well.
		assertEquals(Arrays.asList(1, 3), indexes(ContentFilter.searchInSubCategory(lib, "山田", 0)));
	}

	@Test
	public void sortIsAscendingWithContentsLackingTheKeyLast() {
		ArrayList lib = library();
		// The update strings compare ascending as 2, 4, 1, and content 3, which has no update, is
		// placed last.
		ContentFilter.sortBy(lib, "update");
		assertEquals(Arrays.asList(2, 4, 1, 3), indexes(lib));
	}

	@Test
	public void sortOptionsFollowTheSiteLayoutAndTheAttributesPresent() {
		ArrayList lib = library();
		// the site layout offers title, brand, size and update; no content of site "0" has a brand
		assertEquals(Arrays.asList(0, 8, 9), ContentFilter.getOptionIndexes(lib, 1, 0, 0, 0, null));
		assertEquals(Arrays.asList(0, 9), ContentFilter.getOptionIndexes(lib, 1, 1, 0, 0, null));
	}

	/**
	 * Appends a new file to the content and points the queue item at its last index, so a second
	 * call on the same content refers to a different file.
	 */
	private static DownloadQueueItem item(int id, Content c, boolean resumable) {
		DownloadItem file = new DownloadItem(100 + id, 2, "本編", "", "f" + id, 10);
		file.fileResumable = resumable;
		c.files.add(file);
		return new DownloadQueueItem(id, c, c.files.size() - 1);
	}

	@Test
	public void queueTakesEachFileOnceUntilRemovedAndResumesPausedItems() {
		DownloadQueue queue = new DownloadQueue();
		Content c = content(1);
		DownloadQueueItem first = item(1, c, true);
		assertTrue(queue.enqueue(first));
		// Item 2 points at file index 0 of the same content, the file that item 1 already holds.
		assertFalse(queue.enqueue(new DownloadQueueItem(2, c, 0)));   // same file
		assertFalse(queue.enqueue(item(3, content(2), false)));   // complete file
		assertTrue(queue.remove(first));
		// Once item 1 is removed, the same file may be queued again under another item.
		assertTrue(queue.enqueue(new DownloadQueueItem(4, c, 0)));

		DownloadQueueItem paused = item(5, content(3), true);
		// The paused list is filled directly, so resume can be tested without a real download.
		queue.paused.add(paused);
		assertTrue(queue.resume(paused));
		assertTrue(queue.waiting.contains(paused));
		// A second resume of the same item returns false.
		assertFalse(queue.resume(paused));
	}

	@Test
	public void plainDownloadResumesFromThePartialFileAndRefusesAWrongPassword() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Stubs.startServer(context);
		HttpServer wholeOnly = null;
		try {
			// a password with the characters that a form or a query gives meaning to
			Path members = Stubs.data().resolve("members.json");
			Files.write(members, new String(Files.readAllBytes(members), StandardCharsets.UTF_8)
					.replace("\"secret\"", "\"s&c+r%t\"").getBytes(StandardCharsets.UTF_8));
			// The finished download must equal these bytes.
			byte[] whole = Files.readAllBytes(Stubs.data().resolve("files/503-artwork.zip"));
			Content c = new Content(1);
			c.fileId = 503;
			c.partNo = 1;
			// The file size is given as 0 and must equal the full length after the download.
			c.files.add(new DownloadItem(9031, 2, "データ一式", "", "503/artwork.zip", 0));
			File file = new File(FileHelper.storageRoot + "/resume/artwork.zip");
			file.getParentFile().mkdirs();
			// A 100-byte prefix left on disk makes the client continue from byte 100.
			Files.write(file.toPath(), Arrays.copyOf(whole, 100));

			AppSettings s = new AppSettings();
			s.loginId = "reader";
			s.loginPass = "wrong";
			assertFalse(ContentClient.download(context, s, c, 0, "resume/artwork.zip", "dl"));
			// A refused login leaves the partial file untouched at 100 bytes.
			assertEquals(100, file.length());

			s.loginPass = "s&c+r%t";
			assertTrue(ContentClient.download(context, s, c, 0, "resume/artwork.zip", "dl"));
			assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
			assertEquals(whole.length, ((DownloadItem) c.files.get(0)).fileSize);

			// a server that ignores the Range answers 200 with the whole file, which replaces the part
			Stubs.stopServer();
			// Binds to the loopback address at the port of content_host, so ContentClient reaches
			// it at the same URL. It answers every path with 200 and the whole body, ignoring
			// headers and credentials.
			wholeOnly = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					URI.create(context.getString(R.string.content_host)).getPort()), 0);
			wholeOnly.createContext("/", ex -> {
				ex.sendResponseHeaders(200, whole.length);
				ex.getResponseBody().write(whole);
				ex.close();
			});
			wholeOnly.start();
			// The prefix is restored to 100 bytes; appending the 200 body would leave a file 100
			// bytes too long, which the equality check below would catch.
			Files.write(file.toPath(), Arrays.copyOf(whole, 100));
			assertTrue(ContentClient.download(context, s, c, 0, "resume/artwork.zip", "dl"));
			assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
			assertEquals(whole.length, ((DownloadItem) c.files.get(0)).fileSize);
		} finally {
			// Both servers are stopped even when an assertion fails, so the port is free for later
			// tests.
			if (wholeOnly != null) wholeOnly.stop(0);
			Stubs.stopServer();
		}
	}

	@Test
	public void contentInfoJoinsListsAndMovesTheBrandToTheMakerOfItsSubCategory() {
		// The list value is joined with 、 into author, brand_name reappears as maker for
		// sub-category 3, and the empty data_type is dropped.
		Hashtable info = JsonParser.parseContentsInfo("{\"total_results\":1,\"item\":[{\"item_name\":\"t\",\"sub_category_id\":\"3\","
				+ "\"brand_name\":\"b\",\"著者\":[\"x\",\"y\"],\"data_type\":\"\"}]}");
		assertEquals("x、y", info.get("author"));
		assertEquals("b", info.get("maker"));
		assertFalse(info.containsKey("brand"));
		assertFalse(info.containsKey("data_type"));
	}
}
