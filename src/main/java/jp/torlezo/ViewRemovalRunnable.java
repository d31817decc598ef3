/*
 * Holds the item and row captured when releaseView posts it, since those fields are cleared right
 * after. When run, it removes that row under the shared lock.
 */
package jp.torlezo;

import android.view.ViewGroup;

final class ViewRemovalRunnable implements Runnable
{
	private DownloadQueueItem item = null;
	private ViewGroup view = null;
	
	public ViewRemovalRunnable(DownloadQueueItem item, ViewGroup view)
	{
		final String message = "DownloadLastRemoveRunnable#DownloadLastRemoveRunnable("
				+ item + ", " + view + ")";
		DebugLog.log();
		
		this.item = item;
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		synchronized (DownloadProgressView.lock)
		{
			DownloadProgressView.removeProgressView(item, view);
		}
	}
}
