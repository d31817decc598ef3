/*
 * Runs one download off the UI thread and reports completion to DownloadManager. For DRM files it
 * calls ContentManager.loadDrmState once per pollIntervalMs until the file exists and is not
 * resumable, or until the task is no longer currentTask. Plain files are fetched by
 * ContentClient.download to a path under the user root and checked once afterwards.
 */
package jp.torlezo;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Downloads one queue item in the background. The finished flag is what stopTask waits on.
 */
final class DownloadTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * stopTask also sleeps by this step while waiting.
	 */
	public static int pollIntervalMs = 1000;
	public Context context = null;
	public DownloadQueueItem item = null;
	public boolean finished = false;
	
	public DownloadTask(Context context, DownloadQueueItem item)
	{
		DebugLog.log();
		
		this.context = context;
		this.item = item;
	}
	
	@Override
	protected final Void doInBackground(Void... params)
	{
		return runDownload();
	}
	
	private Void runDownload()
	{
		DebugLog.log();
		
		final Content c = item.content;
		final int drmIndex = item.drmIndex;
		final DownloadItem df = (DownloadItem)c.files.get(drmIndex);
		if (df.isDrm == true)
		{
			while (DownloadManager.currentTask == this)
			{
				ContentManager.loadDrmState(context, c);
				
				if (df.drmExists == true && df.drmResumable == false)
				{
					// finished is set before finishCurrentTask because its stopTask waits on this
					// flag from this same thread.
					finished = true;
					DownloadManager.finishCurrentTask(context);
					break;
				}
				
				try
				{
					Thread.sleep(pollIntervalMs);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			final String strUserRootDir = StoragePaths.getUserRootDir(context);
			// For example, root /r and fileName a.bin give /r/a.bin.
			final String filePath = strUserRootDir + "/" + df.fileName;
			
			ContentClient.download(context, DownloadManager.serviceConfig
					, c, drmIndex, filePath, "dl");
			ContentManager.loadDrmState(context, c);
			
			if (df.fileExists == true && df.fileResumable == false)
			{
				finished = true;
				DownloadManager.finishCurrentTask(context);
			}
		}
		
		ContentManager.loadDrmState(context, c);
		// Set on every exit path so the wait in stopTask ends.
		finished = true;
		
		return null;
	}
}
