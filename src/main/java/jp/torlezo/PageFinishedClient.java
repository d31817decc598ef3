/*
 * Passes each onPageFinished of a WebView to the LoadCallback given at construction, and does
 * nothing when that callback is null.
 */
package jp.torlezo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageFinishedClient extends WebViewClient 
{
// ================================
// PRIVATE
// ================================
	private final LoadCallback callback;


// ================================
// PUBLIC
// ================================

	PageFinishedClient(WidgetBookPage page, final LoadCallback callback) 
	{
		super();
		this.callback = callback;
	}


	@Override public final void onPageFinished(final WebView view, final String url) 
	{
		String TAG = WidgetBookPage.TAG;
		String msg = "onPageFinished(" + url + ")";
		DebugLog.log();

		if (callback != null)
			callback.onLoaded();
	}
}
