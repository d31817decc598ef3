/*
 * Tracks download items in four public lists by state, plus a private list of page keys that stops
 * the same file from being queued twice. enqueue adds to waiting, resume moves paused to waiting,
 * start moves executing to completed, and remove drops an item from whichever list holds it.
 */
package jp.torlezo;

import java.util.ArrayList;

public final class DownloadQueue
{
	/**
	 * Page keys of enqueued items: enqueue adds them and remove frees them, while resume and start
	 * leave them as they are.
	 */
	private ArrayList activeKeys = new ArrayList();
	public ArrayList waiting = new ArrayList();
	public ArrayList executing = new ArrayList();
	public ArrayList paused = new ArrayList();
	public ArrayList completed = new ArrayList();

	/**
	 * Accepts an item only if it and its content are non-null, its file index is inside the
	 * content's files and that file can resume (drmResumable for DRM files, fileResumable
	 * otherwise); otherwise it logs and returns false.
	 */
	public final boolean enqueue(DownloadQueueItem item)
	{
		boolean ret = false;

		if (item == null || item.content == null)
		{
			DebugLog.log();
		}
		else if (item.drmIndex < 0 || item.drmIndex >= item.content.files.size())
		{
			DebugLog.log();
		}
		else
		{
			int index = item.drmIndex;
			DownloadItem di = (DownloadItem) item.content.files.get(index);
			boolean resume = true;

			if (di.isDrm)
			{
				if (!di.drmResumable)
				{
					resume = false;
					DebugLog.log();
				}
			}
			else if (!di.fileResumable)
			{
				resume = false;
				DebugLog.log();
			}

			if (resume)
			{
				// A key already held means this file is queued, so the item is rejected.
				if (activeKeys.contains(item.content.getPageKey(index)))
				{
					DebugLog.log();
				}
				else
				{
					activeKeys.add(item.content.getPageKey(index));
					waiting.add(item);
					ret = true;
				}
			}
		}

		return ret;
	}

	public final boolean resume(DownloadQueueItem item)
	{
		boolean ret = false;

		if (paused.contains(item))
		{
			paused.remove(item);
			waiting.add(item);
			ret = true;
		}

		return ret;
	}

	public final boolean start(DownloadQueueItem item)
	{
		boolean ret = false;

		if (executing.contains(item))
		{
			executing.remove(item);
			completed.add(item);
			ret = true;
		}

		return ret;
	}

	public final boolean remove(DownloadQueueItem item)
	{
		boolean ret = false;

		// The key is freed first; an item found in none of the lists still returns false.
		if (activeKeys.contains(item.content.getPageKey(item.drmIndex)))
		{
			activeKeys.remove(item.content.getPageKey(item.drmIndex));
		}

		if (waiting.contains(item))
		{
			waiting.remove(item);
			ret = true;
		}
		else if (executing.contains(item))
		{
			executing.remove(item);
			ret = true;
		}
		else if (paused.contains(item))
		{
			paused.remove(item);
			ret = true;
		}
		else if (completed.contains(item))
		{
			completed.remove(item);
			ret = true;
		}

		return ret;
	}
}
