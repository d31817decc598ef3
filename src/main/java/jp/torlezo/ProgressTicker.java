/*
 * Redraws the displayed row under the shared lock, then reposts itself after refreshIntervalMs.
 * Once uiHandler is null the repost throws, the exception is printed, and the cycle ends.
 */
package jp.torlezo;

final class ProgressTicker implements Runnable
{
	ProgressTicker()
	{
	}
	
	@Override
	public final void run()
	{
		synchronized (DownloadProgressView.lock)
		{
			DownloadProgressView.refreshProgress(DownloadProgressView.displayedItem
					, DownloadProgressView.displayedView);
		}
		
		try
		{
			DownloadProgressView.uiHandler.postDelayed(this
					, DownloadProgressView.refreshIntervalMs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
