/*
 * Talks HTTP to the version and content servers. Public methods build a URL from string resources
 * and hand it to request, which buffers the body in memory, or to downloadToFile, which streams it
 * to disk and can resume. Both follow 301 and 302 redirects recursively and rethrow any failure as
 * a generic Exception, which the public wrappers catch, returning "NG", null or false. A static
 * CookieManager carries the login session across calls made with cookies. A static SyncState,
 * guarded by its own monitor, reports download progress and also works as a cancellation token.
 */
package jp.torlezo;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class ContentClient {

	private static String TAG = ContentClient.class.getName();
	/**
	 * Shared progress record, read and written only inside synchronized(progress). Its lock field
	 * holds the identity of the current download, so swapping it tells a running copy loop to
	 * stop.
	 */
	private static final SyncState progress = new SyncState();
	/**
	 * Session cookie store reused by every request made with cookie set to true. Logout replaces
	 * it with an empty one.
	 */
	private static CookieManager cookieManager = new CookieManager();

	public static String getPlayerVersion(Context context) {

		// プレイヤーバージョンサーバーで取得
		String hostname = context.getString(R.string.player_version_host);
		// The version check is sent over plain http even when the configured host uses https.
		if(hostname.startsWith("https://")) {
			hostname = hostname.replace("https://", "http://");
		}
		String url = hostname + "/player_version/android/";
		// Kept when the request throws, so callers see "NG" on any network or status failure.
		String ret = "NG";
		try {
			byte[] byteRet = request(url, null, false);
			ret = new String(byteRet, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static String getPurchaseHistory(Context context, int page) {
		String hostname = context.getString(R.string.content_host);
		String url = hostname + "/user/purchase_history/a/";
		// A negative page omits the item filter. For example, page 5 gives
		// .../user/purchase_history/a/member_order_item_id=5/.
		if(page >= 0) {
			url += "member_order_item_id=" + page;
			url += "/";
		}
		String ret = "NG";
		try {
			// Sent with cookies so that the session set up by login is presented.
			byte[] byteRet = request(url, null, true);
			ret = new String(byteRet, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static String login(Context context, AppSettings settings) {
		String hostname = context.getString(R.string.content_host);
		String url = hostname + "/user/login/";
		String entity = "";
		// Uri.encode keeps characters such as & or = in the id or password from splitting the form
		// fields. A non-null entity makes request send it as a POST body.
		entity += "id=" + Uri.encode(settings.loginId);
		entity += "&password=" + Uri.encode(settings.loginPass);
		String ret = "NG";
		try {
			// Cookie mode is on, so the session cookie returned by the server stays in the shared
			// cookieManager for later calls.
			byte[] byteRet = request(url, entity, true);
			ret = new String(byteRet, "UTF-8");
			String message = "ret[" + ret + "]";
			DebugLog.log();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static String getContentInfo(Context context, Content info) {

		// コンテンツサーバーで取得
		String hostname = context.getString(R.string.content_host);
		String url = hostname + "/content/info/";
		// Parameters are packed into one path segment that ends in a slash. For example, fileId 12
		// and partNo 3 give /content/info/item_id=12&item_price_id=3/.
		url += "item_id=" + info.fileId;
		url += "&item_price_id=" + info.partNo;
		url += "/";
		String ret = "NG";
		try {
			byte[] byteRet = request(url, null, false);
			ret = new String(byteRet, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * A fresh lock object makes any running download loop see a lock other than its own and stop
	 * after its current chunk. The counters are also zeroed.
	 */
	public static void resetProgress() {
		ContentClient.initHttpProgress(new Object(), 0, 0);
	}

	/**
	 * Replaces the whole record under its monitor, so a reader never sees one download's lock next
	 * to another download's counters.
	 */
	private static void initHttpProgress(Object lock, long elapsed, long total) {
		String message = "initHttpProgress(" + lock + ", " + elapsed + ", " + total + ")";
		DebugLog.log();
		synchronized(progress) {
			progress.lock = lock;
			progress.elapsed = elapsed;
			progress.total = total;
		}
	}

	private static void setupSsl(String url, HttpsURLConnection conn) {
		final String TEST_HOST_NAME = "test";
		// Only URLs containing "test" are changed. Any other URL returns here with the
		// connection's default certificate and host name checks left in place.
		if(url.indexOf(TEST_HOST_NAME) < 0) {
			DebugLog.log();
			return;
		}
		DebugLog.log();

		// テストサーバーでは証明書とホスト名を検証しない
		SSLContext context = null;
		try {
			context = SSLContext.getInstance("SSL");
			context.init(null, new TrustManager[]{new PlatformTrustManager()}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		conn.setSSLSocketFactory(context.getSocketFactory());
		conn.setHostnameVerifier(new PlatformHostnameVerifier());
	}

	/**
	 * Downloads one file of a content item to path, resuming a partial file. It returns false for
	 * DRM items, on any failure, or when the status is not 200, 206 or a redirect.
	 */
	public static boolean download(Context context, AppSettings settings, Content contentInfo, int downloadIdx, String path, String type) {
		DownloadItem downloadItem = (DownloadItem) contentInfo.files.get(downloadIdx);
		if(downloadItem.isDrm == true) return false;

		// コンテンツサーバーで取得
		String hostname = context.getString(R.string.content_host);
		// Credentials and item identifiers go in the URL path, because downloadToFile is called
		// with no POST body.
		String url = hostname + "/content/data/";
		url += "id=" + Uri.encode(settings.loginId);
		url += "&password=" + Uri.encode(settings.loginPass);
		url += "&item_id=" + contentInfo.fileId;
		url += "&item_price_id=" + contentInfo.partNo;
		url += "&item_download_file_id=" + downloadItem.downloadId;
		url += "&type=" + type;
		url += "/";

		boolean ret = false;
		try {
			// Swapping the lock here stops any earlier download that is still copying before this
			// one begins.
			ContentClient.initHttpProgress(new Object(), 0, 0);
			ret = downloadToFile(url, null, false, context, contentInfo, downloadIdx, path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private static boolean downloadToFile(String url, String entity, boolean cookie, Context context, Content contentInfo, int downloadIdx, String path) throws Exception {
		DebugLog.log();
		String message = "url[" + url + "] post[" + entity + "] cookie[" + cookie + "]";
		DebugLog.log();
		message = "context[" + context + "] content_info[" + contentInfo + "] drm_id[" + downloadIdx + "] file_path[" + path + "]";
		DebugLog.log();
		if (path == null) return false;

		// パスチェック
		if (!path.startsWith(FileHelper.storageRoot)) {
			// A relative path is placed under FileHelper.storageRoot. Missing parent folders are
			// created before the file is touched.
			path = FileHelper.storageRoot + "/" + path;
		}
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		long begin = 0;
		// An existing file counts as a partial download, and its length becomes the resume offset.
		// For example, 1000 bytes on disk send Range bytes=1000-.
		if (file.exists()) {
			begin = file.length();
		} else {
			file.delete();
			file.createNewFile();
		}

		boolean isHttps = url.startsWith("https://");
		HttpURLConnection httpConnection = null;
		InputStream httpInputStream = null;
		FileOutputStream fileOutputStream = null;
		byte[] buffer = new byte[65536];
		boolean ret = false;
		try {
			URL url1 = new URL(url);
			// With cookie set, the shared store becomes the process-wide default handler.
			// Otherwise a fresh empty manager is installed, so no session cookies are sent.
			if(cookie) {
				message = "load ckie_session["+cookieManager+"]";
				DebugLog.log();
				cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
				CookieHandler.setDefault(cookieManager);
			} else {
				CookieHandler.setDefault(new CookieManager());
			}
			if (isHttps) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection)url1.openConnection();
				setupSsl(url, httpsConnection);
				httpConnection = httpsConnection;
			} else {
				httpConnection = (HttpURLConnection)url1.openConnection();
			}

			// URL接続
			if (entity == null) {
				httpConnection.setRequestMethod("GET");
				httpConnection.setRequestProperty("Range", String.format("bytes=%d-", begin));
				httpConnection.setConnectTimeout(5000);
				httpConnection.setReadTimeout(5000);
				httpConnection.connect();
			} else {
				// POST
				httpConnection.setRequestMethod("POST");
				httpConnection.setRequestProperty("Range", String.format("bytes=%d-", begin));
				httpConnection.setDoOutput(true);
				httpConnection.setConnectTimeout(5000);
				httpConnection.setReadTimeout(5000);
				httpConnection.connect();
				PrintStream ps = new PrintStream(httpConnection.getOutputStream(), true, "UTF-8");
				ps.print(entity);
				ps.close();
			}

			// 接続待機
			message = "http req[" + httpConnection.getRequestProperty("Range") + "]";
			DebugLog.log();
			int rc = -1;
			// getResponseCode returns -1 when the reply is not valid HTTP, so this polls every 100
			// ms until a real status arrives.
			while (true) {
				rc = httpConnection.getResponseCode();
				if (rc >= 0) break;
				Thread.sleep(100);
			}

			// レスポンス解析
			message = "res_code[" + rc + "]";
			DebugLog.log();
			if (rc == HttpURLConnection.HTTP_MOVED_TEMP
			||  rc == HttpURLConnection.HTTP_MOVED_PERM) {
				String location = httpConnection.getHeaderField("Location");
				// The redirect keeps the same body, cookie mode and target path, and the recursive
				// call recomputes the resume offset from the file.
				return downloadToFile(location, entity, cookie, context, contentInfo, downloadIdx, path);
			} else if (rc == HttpURLConnection.HTTP_OK
			||  rc == HttpURLConnection.HTTP_PARTIAL) {

				// レスポンス業務
				String range = httpConnection.getHeaderField("Content-Range");
				message = "http res[" + range + "]";
				DebugLog.log();

				// A 200 answer ignores the Range and carries the whole file, which then replaces the part
				// already saved.
				if (rc == HttpURLConnection.HTTP_OK) begin = 0;

				// download size
				DownloadItem downloadItem = (DownloadItem) contentInfo.files.get(downloadIdx);
				// The total size is the resume offset plus this response's length. For example,
				// 1000 bytes saved plus a 206 of 4000 bytes gives 5000. The total is stored in the
				// page's JSON properties before copying starts.
				downloadItem.fileSize = begin + httpConnection.getContentLength();
				downloadItem.properties.put("file_size", String.valueOf(downloadItem.fileSize));
				String path1 = StoragePaths.getUserPagesDir(context);
				String file1 = contentInfo.getPageKey(downloadIdx);
				FileHelper.saveJson(path1 + "/" + file1, downloadItem.properties);
				message = "drm.file_size[" + downloadItem.fileSize + "]";
				DebugLog.log();

				// 進行状況
				boolean cancel = false;
				Object lock = new Object();
				// Progress starts at the offset, so the example above reports 1000 of 5000 before
				// the first chunk arrives.
				ContentClient.initHttpProgress(lock, begin, begin + httpConnection.getContentLength());

				// ファイル書き出し
				httpInputStream = httpConnection.getInputStream();
				// Append mode is used only when resuming, so a 200 reply overwrites the old
				// partial file from the start.
				fileOutputStream = new FileOutputStream(file, begin > 0);
				while(true) {
					if (cancel) break;
					int read = httpInputStream.read(buffer);
					// read returns -1 at the end of the stream, and 0 is treated as the end too.
					if (read <= 0) break;
					fileOutputStream.write(buffer, 0, read);

					// 進行状況
					synchronized(progress) {
						// A different lock means initHttpProgress ran again, so this loop stops
						// after the chunk just written, and those bytes stay on disk.
						if(progress.lock != lock) {
							cancel = true;
						} else {
							progress.elapsed += read;
						}
					}
				}
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as a generic Exception, after the finally block has released
			// the connection and streams.
			throw new Exception("http error");
		} finally {
			// Each release is wrapped separately, so one failing close does not skip the others.
			if (httpConnection != null) {
				try {
					httpConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (httpInputStream != null) {
				try {
					httpInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * A plain GET without cookies. It returns null when the request throws.
	 */
	public static byte[] get(String url) {
		byte[] ret = null;
		try {
			ret = request(url, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads url into memory with the same cookie, TLS, method and redirect handling as
	 * downloadToFile, but without a Range header. Only 200 and 206 bodies fill ret.
	 */
	private static byte[] request(String url, String entity, boolean cookie) throws Exception {
		DebugLog.log();
		String message = "url[" + url + "] post[" + entity + "] cookie[" + cookie + "]";
		DebugLog.log();
		boolean isHttps = url.startsWith("https://");
		HttpURLConnection httpConnection = null;
		InputStream httpInputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		byte[] buffer = new byte[65536];
		byte[] ret = null;
		try {
			URL url1 = new URL(url);
			if(cookie) {
				message = "load ckooie_session["+cookieManager+"]";
				DebugLog.log();
				cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
				CookieHandler.setDefault(cookieManager);
			} else {
				CookieHandler.setDefault(new CookieManager());
			}
			if (isHttps) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection)url1.openConnection();
				setupSsl(url, httpsConnection);
				httpConnection = httpsConnection;
			} else {
				httpConnection = (HttpURLConnection)url1.openConnection();
			}

			// URL接続
			if (entity == null) {
				httpConnection.setRequestMethod("GET");
				httpConnection.setConnectTimeout(5000);
				httpConnection.setReadTimeout(5000);
				httpConnection.connect();
			} else {
				// POST
				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				httpConnection.setConnectTimeout(5000);
				httpConnection.setReadTimeout(5000);
				httpConnection.connect();
				PrintStream ps = new PrintStream(httpConnection.getOutputStream(), true, "UTF-8");
				ps.print(entity);
				ps.close();
			}

			// 接続待機
			int rc = -1;
			while (true) {
				rc = httpConnection.getResponseCode();
				if (rc >= 0) break;
				Thread.sleep(100);
			}

			// レスポンス解析
			message = "res_code[" + rc + "]";
			DebugLog.log();
			if (rc == HttpURLConnection.HTTP_MOVED_TEMP
			||  rc == HttpURLConnection.HTTP_MOVED_PERM) {
				String location = httpConnection.getHeaderField("Location");
				// Redirects recurse with the same body and cookie mode.
				return request(location, entity, cookie);
			} else if (rc == HttpURLConnection.HTTP_OK
			||  rc == HttpURLConnection.HTTP_PARTIAL) {

				// データ取得
				httpInputStream = httpConnection.getInputStream();
				byteArrayOutputStream = new ByteArrayOutputStream();
				while(true) {
					int read = httpInputStream.read(buffer);
					if (read <= 0) break;
					byteArrayOutputStream.write(buffer, 0, read);
				}
				ret = byteArrayOutputStream.toByteArray();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("http error");
		} finally {
			if (httpConnection != null) {
				try {
					httpConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (httpInputStream != null) {
				try {
					httpInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		message = "ret.length[" + ret.length + "]";
		DebugLog.log();
		return ret;
	}

	/**
	 * Logs out using the session cookie, then drops the stored cookies by replacing the shared
	 * manager. The replacement is skipped if the request throws.
	 */
	public static String logout(Context context) {
		String hostname = context.getString(R.string.content_host);
		String url = hostname + "/user/logout/";
		String ret = "NG";
		try {
			byte[] byteRet = request(url, null, true);
			ret = new String(byteRet, "UTF-8");
			ContentClient.cookieManager = new CookieManager();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Returns a new SyncState built from the shared record while holding its monitor, so pollers
	 * need no lock of their own.
	 */
	public static SyncState getProgress() {
		synchronized(progress) {
			return new SyncState(progress);
		}
	}

	public static byte[] getThumbnail(Context context, Content contentInfo) {

		// コンテンツサーバーで取得
		String hostname = context.getString(R.string.content_host);
		// Like the version check, the thumbnail is fetched over plain http, from
		// /content/thumbnail/<fileId>/4/.
		if(hostname.startsWith("https://")) {
			hostname = hostname.replace("https://", "http://");
		}
		String url = hostname + "/content/thumbnail/";
		url += contentInfo.fileId;
		url += "/4/";
		byte[] ret = null;
		try {
			ret = request(url, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Needs the login session, so it is sent with cookies. It returns "NG" on any failure.
	 */
	public static String getUserInfo(Context context) {
		String hostname = context.getString(R.string.content_host);
		String url = hostname + "/user/info/";
		String ret = "NG";
		try {
			byte[] byteRet = request(url, null, true);
			ret = new String(byteRet, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
