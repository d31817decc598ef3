package jp.torlezo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

import stubs.ContentServer;

/** Starts the stand-ins of stubs/ for a test and waits on the app's background steps. */
final class Stubs {
	private static ContentServer server;
	private static Path data;

	/** The copy of the server's data that the running server answers from. */
	static Path data() {
		return data;
	}

	/** The content server on the port that content_host names, over a fresh copy of its data. */
	static Path startServer(Context context) throws IOException {
		// the app keeps its storage root from the first test on: start each test with it empty
		Path storage = Path.of(FileHelper.storageRoot);
		if (Files.exists(storage)) {
			try (Stream<Path> files = Files.walk(storage)) {
				files.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(storage)).forEach(p -> p.toFile().delete());
			}
		}
		Path copy = data = Files.createTempDirectory("content-data");
		Path from = ContentServer.defaultData();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = copy.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(to);
				else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		server = ContentServer.start(copy, URI.create(context.getString(R.string.content_host)).getPort());
		return copy;
	}

	static void stopServer() {
		if (server != null) server.stop();
		server = null;
	}

	/** Signs the member in through ActivityStart and loads the library, as the program does. */
	static void signIn(Context context) {
		AppSettings s = AppSettingsStore.loadSettings(context);
		s.loginId = "reader";
		s.loginPass = "secret";
		AppSettingsStore.saveSettings(context, s);
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		runUntil(() -> start.noticeDialog != null);
		start.noticeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil(start::isFinishing);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void runUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
