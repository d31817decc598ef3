/*
 * A WebView that shows one page and panel of a book served through an SdrmInterface. setSdrm must
 * be called before loadPage, which dereferences the interface. The page and coma fields remember
 * what is shown, so a repeated request only notifies its listener, and needsReload applies the
 * same test.
 */
package jp.torlezo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jp.obneza.SdrmInterface;

/**
 * WebView サブクラス。
 */
public class WidgetBookPage extends WebView {

	static final String TAG = WidgetBookPage.class.getName();

	private SdrmInterface sdrm = null;
	private int page = 0;
	private int coma = 0;

	public WidgetBookPage(final Context context) {
		super(context);
		init();
	}

	public WidgetBookPage(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WidgetBookPage(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		DebugLog.log();

		final WebSettings settings = getSettings();
		if (settings != null) {
			// Wide viewport, overview mode and an initial scale of 1 make the content start zoomed
			// out to fit the view width, while zoom stays available.
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);

			// This is set by reflection. If the field or the method is absent on the device, the
			// exception is printed and setup carries on.
			try {
				final Field bz = settings.getClass().getDeclaredField(
						"mBuiltInZoomControls");
				bz.setAccessible(true);
				bz.set(settings, false);

			} catch (final Exception e) {
				e.printStackTrace();
			}

			try {
				// setDisplayZoomControls(false) hides the on-screen zoom buttons while pinch zoom
				// stays on.
				final Method m = settings.getClass().getDeclaredMethod(
						"setDisplayZoomControls", boolean.class);
				m.setAccessible(true);
				m.invoke(settings, false);

			} catch (final Exception e) {
				e.printStackTrace();
			}

			// The cache is not used and form data is not saved, so each load is requested fresh.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setSaveFormData(false);
			settings.setSavePassword(false);
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		setInitialScale(1);

		setBackgroundColor(Color.BLACK);
		setVerticalScrollbarOverlay(true);
		setHorizontalScrollbarOverlay(true);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * ページを拡大表示する。
	 */
	public final void zoomInPage() {
		zoomIn();
	}

	/**
	 * ページを読み込む。
	 * 
	 * @param page
	 *            ページ番号
	 * @param coma
	 *            コマ番号
	 * @param reload
	 *            再表示だった場合true
	 * @param listener
	 *            読み込み完了通知リスナー
	 */
	public final void loadPage(final int page, final int coma,
			final boolean reload, final LoadCallback listener) {
		DebugLog.log();
		DebugLog.log();

		// 以前と同じページで再表示でない場合は完了通知のみ行う
		if (this.page == page && this.coma == coma) {
			if (!reload) {
				if (listener != null) listener.onLoaded();
				return;
			}
			clearView();
		}

		// These are recorded before loading starts, so a second call for the same page during
		// loading, without reload, only notifies.
		this.page = page;
		this.coma = coma;

		// ページ内容の読み込み完了したらリスナーに通知する
		setWebViewClient(new PageFinishedClient(this, listener));

		sdrm.setBookComa(page, coma);
		final String url = getUrl();
		DebugLog.log();
		// The first load uses the interface's URL. Later loads reload the current URL after
		// setBookComa, so the new page comes from whatever that URL then returns.
		if (url == null) {
			loadUrl(sdrm.getURL());
		} else {
			reload();
		}
	}

	/**
	 * SDRM インスタンスをセットする。
	 * 
	 * @param sdrm
	 *            SDRM インタフェース
	 */
	public final void setSdrm(final SdrmInterface sdrm) {
		DebugLog.log();

		// ページ状態を初期化
		this.sdrm = sdrm;
		// -1 matches no real page, so the next loadPage always loads, even for page 0 and panel 0,
		// which are the initial field values.
		page = -1;
		coma = -1;
	}

	/**
	 * 指定されたページとコマの画像を新たに読み込む必要があるかどうかを返す。
	 * 
	 * @param page
	 *            新たにローディングしようとしているページ番号
	 * @param coma
	 *            新たにローディングしようとしているコマ番号
	 * @param reload
	 *            再読み込みだった場合は true
	 * @return 読み込む必要がある場合は true
	 */
	public final boolean needsReload(final int page, final int coma,
			final boolean reload) {
		// Example: with page 3 and panel 1 shown, (3, 1, false) gives false, while (3, 2, false)
		// or (3, 1, true) gives true.
		return reload || this.page != page || this.coma != coma;
	}

	/**
	 * 表示内容を Picture として取り出す。
	 * 
	 * @return Picture
	 */
	public final Picture capturePage() {
		return capturePicture();
	}

}
