/*
 * Holds the item and row captured when showIdleState posts it, since those fields are cleared
 * right after. When run, it freezes that row at its last progress under the shared lock.
 */
package jp.torlezo;

import android.view.ViewGroup;

final class ViewUpdateRunnable implements Runnable
{
	private DownloadQueueItem item = null;
	private ViewGroup view = null;
	
	public ViewUpdateRunnable(DownloadQueueItem item, ViewGroup view)
	{
		final String message = "DownloadLastUpdateRunnable#DownloadLastUpdateRunnable("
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
			DownloadProgressView.showLastProgress(item, view);
		}
	}
}
