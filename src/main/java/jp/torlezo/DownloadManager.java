/*
 * Keeps a single static download pipeline that callers drive by enqueueing, pausing, resuming or
 * cancelling items, while pumpQueue decides what runs next by checking the head of executing and
 * then the head of waiting. startTask opens SdrmInterface for video and book content and launches
 * a DownloadTask, which calls finishCurrentTask once its file is done. stopTask closes the
 * session, updates the progress row and blocks until the task reports finished. initialize must
 * run first, since enqueue, pauseItem, resumeItem, cancelItem and finishCurrentTask all return
 * early while downloadQueue is null.
 */
package jp.torlezo;

import android.content.Context;

import jp.obneza.SdrmInterface;
import jp.obneza.SdrmInterface$CONTENT_TYPE;

/**
 * Runs at most one download at a time and moves items of the shared DownloadQueue between its
 * waiting, executing, paused and completed lists. Each change to the lists is followed by
 * saveQueue, so the stored queue matches memory. All state is static.
 */
public class DownloadManager
{
	public static final String logTag = DownloadManager.class.getName();
	
	static AppSettings serviceConfig = null;
	static DownloadQueue downloadQueue = null;
	/**
	 * The one running task, or null. startTask sets it only while it is null, and stopTask clears
	 * it, which also ends the DRM polling loop in DownloadTask that runs only while currentTask is
	 * that task.
	 */
	static DownloadTask currentTask = null;
	
	private static String sdrmAppId = null;
	private static String sdrmUserId = null;
	private static String storageDir = null;
	/**
	 * Created by the first initialize and reused by later calls. After release destroys it,
	 * startTask and stopTask return early until initialize runs again.
	 */
	private static SdrmInterface sdrmInterface = null;
	
	public static DownloadQueueItem getCurrentItem()
	{
		DebugLog.log();
		
		if (currentTask == null)
		{
			DebugLog.log();
			
			return null;
		}
		
		return currentTask.item;
	}
	
	// Called by the running task once its file is complete.
	static void finishCurrentTask(Context context)
	{
		DebugLog.log();
		
		if (downloadQueue == null)
		{
			DebugLog.log();
			
			return;
		}
		
		if (currentTask == null)
		{
			DebugLog.log();
			
			return;
		}
		
		// Only when downloadQueue.start accepts the running item is the queue saved, the task
		// stopped with its row removed, and the next item pumped. This runs on the task's
		// background thread, and stopTask's wait returns at once because runDownload sets finished
		// before calling here.
		if (downloadQueue.start(currentTask.item))
		{
			DownloadStore.saveQueue(context, serviceConfig.userUniqueId
					, downloadQueue);
			stopTask(true);
			pumpQueue(context);
		}
	}
	
	/**
	 * Replaces the config and queue on every call, then pumps the queue at once.
	 */
	public static void initialize(Context context, AppSettings serviceConfig
			, DownloadQueue downloadQueue)
	{
		DebugLog.log();
		
		if (sdrmInterface == null)
		{
			sdrmAppId = StoragePaths.getRootPath(context);
			sdrmUserId = StoragePaths.getBookRoot(context);
			storageDir = StoragePaths.getUserRootDir(context);
			sdrmInterface = SdrmInterface.getInstance(context, sdrmAppId
					, sdrmUserId, storageDir);
		}
		
		DownloadManager.serviceConfig = serviceConfig;
		DownloadManager.downloadQueue = downloadQueue;
		pumpQueue(context);
	}
	
	public static void enqueue(Context context, Content content, int drmIndex)
	{
		DebugLog.log();
		
		if (downloadQueue == null)
		{
			DebugLog.log();
			
			return;
		}
		
		// An item already queued for the same content and drmIndex is not added a second time.
		if (DownloadStore.findItemByContent(downloadQueue, content
				, drmIndex) != null)
		{
			DebugLog.log();
			
			return;
		}
		
		final DownloadQueueItem item = DownloadStore.createItem(context
				, serviceConfig.userUniqueId, content, drmIndex);
		
		// The queue is saved only if enqueue accepted the item, but pumpQueue runs either way.
		if (downloadQueue.enqueue(item))
		{
			DownloadStore.saveQueue(context, serviceConfig.userUniqueId
					, downloadQueue);
		}
		
		pumpQueue(context);
	}
	
	public static void pauseItem(Context context, DownloadQueueItem item)
	{
		DebugLog.log();
		
		if (downloadQueue == null)
		{
			DebugLog.log();
			
			return;
		}
		
		// While no task runs, nothing is paused, not even a waiting item.
		if (currentTask == null)
		{
			DebugLog.log();
			
			return;
		}
		
		boolean moved = true;
		
		if (downloadQueue.waiting.contains(item))
		{
			downloadQueue.waiting.remove(item);
			downloadQueue.paused.add(item);
		}
		else if (downloadQueue.executing.contains(item))
		{
			downloadQueue.executing.remove(item);
			downloadQueue.paused.add(item);
		}
		else
		{
			moved = false;
		}
		
		if (moved)
		{
			DownloadStore.saveQueue(context, serviceConfig.userUniqueId
					, downloadQueue);
			
			// Items are matched by id, not by object. stopTask(false) keeps the row frozen at its
			// last values instead of removing it, and the pump that follows may start the head of
			// waiting.
			if (currentTask.item.id == item.id)
			{
				stopTask(false);
				pumpQueue(context);
			}
		}
	}
	
	/**
	 * The steps run in a fixed order: the row is updated, the session closed, DRM state reloaded
	 * and currentTask cleared before waiting. The wait comes last because the task's polling loop
	 * exits only once currentTask no longer points at it. The caller then blocks, sleeping
	 * pollIntervalMs at a time, until the task sets finished.
	 */
	static void stopTask(boolean releaseFlag)
	{
		final String message = "stopTask(" + releaseFlag + ")";
		DebugLog.log();
		
		if (sdrmInterface == null)
		{
			DebugLog.log();
			
			return;
		}
		
		if (currentTask == null)
		{
			DebugLog.log();
			
			return;
		}
		
		if (releaseFlag)
			DownloadProgressView.releaseView();
		else
			DownloadProgressView.showIdleState();
		
		sdrmInterface.close();
		
		ContentManager.loadDrmState(currentTask.context, currentTask.item.content);
		final DownloadTask task = currentTask;
		currentTask = null;
		ContentClient.resetProgress();
		
		while (task.finished == false)
		{
			try
			{
				Thread.sleep(DownloadTask.pollIntervalMs);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void release()
	{
		DebugLog.log();
		
		if (currentTask != null)
		{
			stopTask(false);
			currentTask = null;
		}
		
		// The task is stopped before this point because stopTask returns early once sdrmInterface
		// is null.
		if (sdrmInterface != null)
		{
			sdrmInterface.destroy();
			sdrmInterface = null;
		}
	}
	
	/**
	 * Does nothing while the user is not logged in.
	 */
	static void pumpQueue(Context context)
	{
		DebugLog.log();
		
		if (serviceConfig.loginFlag == false)
		{
			DebugLog.log();
			
			return;
		}
		
		if (downloadQueue == null)
		{
			DebugLog.log();
			
			return;
		}
		
		// Step one checks the head of executing. If its content is downloaded and locked and the
		// DRM file or plain file already exists and is not resumable, the item goes to
		// downloadQueue.start and the queue is saved. If the content is downloaded and locked but
		// neither file is done, its task starts and the method returns. If the content is not
		// downloaded or not locked, the item is removed.
		if (downloadQueue.executing.size() > 0)
		{
			final DownloadQueueItem item = (DownloadQueueItem)downloadQueue.executing.get(0);
			final Content c = item.content;
			final DownloadItem df = (DownloadItem)c.files.get(item.drmIndex);
			if (c.downloaded == true && c.locked == true)
			{
				if (df.drmExists == true && df.drmResumable == false)
				{
					if (downloadQueue.start(item))
					{
						DownloadStore.saveQueue(context, serviceConfig.userUniqueId
								, downloadQueue);
					}
				}
				else if (df.fileExists == true && df.fileResumable == false)
				{
					if (downloadQueue.start(item))
					{
						DownloadStore.saveQueue(context, serviceConfig.userUniqueId
								, downloadQueue);
					}
				}
				else
				{
					startTask(context, item);
					
					return;
				}
			}
			else
			{
				if (downloadQueue.remove(item))
				{
					DownloadStore.saveQueue(context, serviceConfig.userUniqueId
							, downloadQueue);
				}
			}
		}
		
		// Step two moves the head of waiting into executing only when executing is empty after
		// step one, then saves and starts it.
		if (downloadQueue.waiting.size() > 0)
		{
			final DownloadQueueItem item = (DownloadQueueItem)downloadQueue.waiting.get(0);
			boolean moved;
			
			if (downloadQueue.executing.size() <= 0 && downloadQueue.waiting.contains(item))
			{
				downloadQueue.waiting.remove(item);
				downloadQueue.executing.add(item);
				moved = true;
			}
			else
			{
				moved = false;
			}
			
			if (moved)
			{
				DownloadStore.saveQueue(context, serviceConfig.userUniqueId
						, downloadQueue);
				
				// startTask returns without starting anything if a task already runs or SDRM or
				// config is missing.
				startTask(context, item);
			}
		}
	}
	
	public static void resumeItem(Context context, DownloadQueueItem queueItem)
	{
		DebugLog.log();
		
		if (downloadQueue == null)
		{
			DebugLog.log();
			
			return;
		}
		
		// The queue is pumped only while nothing executes, so resuming does not disturb a running
		// download.
		if (downloadQueue.resume(queueItem))
		{
			DownloadStore.saveQueue(context, serviceConfig.userUniqueId
					, downloadQueue);
			
			if (downloadQueue.executing.size() <= 0)
				pumpQueue(context);
		}
	}
	
	public static void cancelItem(Context context, DownloadQueueItem queueItem)
	{
		DebugLog.log();
		
		if (downloadQueue == null)
		{
			DebugLog.log();
			
			return;
		}
		
		// Pausing it first stops the task when this is the running item. The item is then taken
		// out of the queue.
		pauseItem(context, queueItem);
		
		// Removal does not depend on the pause step, so the item is dropped even when no task
		// runs.
		if (downloadQueue.remove(queueItem))
		{
			DownloadStore.saveQueue(context, serviceConfig.userUniqueId
					, downloadQueue);
		}
	}
	
	/**
	 * Does nothing when SdrmInterface or config is missing or a task already runs. Video and book
	 * content open a session with the matching content type, the login credentials, and the file's
	 * downloadId and drmName. Any other play type runs the task with no session. The progress row
	 * is pointed at this item after execute.
	 */
	private static void startTask(Context context, DownloadQueueItem item)
	{
		final String message = "startTask(" + item.content.fileId + "_"
				+ item.content.partNo + ", " + item.drmIndex + ")";
		DebugLog.log();
		
		if (sdrmInterface == null)
		{
			DebugLog.log();
			
			return;
		}
		
		if (serviceConfig == null)
		{
			DebugLog.log();
			
			return;
		}
		
		if (currentTask != null)
		{
			DebugLog.log();
			
			return;
		}
		
		final Content content = item.content;
		// Both values come from the file entry at item.drmIndex.
		final int downloadType = ((DownloadItem)content.files.get(item.drmIndex)).downloadId;
		final String drmName = ((DownloadItem)content.files.get(item.drmIndex)).drmName;
		
		if (content.playType == PlayType.PlayTypeVideo)
		{
			DebugLog.log();
			
			currentTask = new DownloadTask(context, item);
			sdrmInterface.open(SdrmInterface$CONTENT_TYPE.CONTENT_TYPE_MEDIA, serviceConfig.loginId
					, serviceConfig.loginPass, content.serviceId, content.contentId
					, content.fileId, content.partNo, downloadType, drmName, "dl");
		}
		else if (content.playType == PlayType.PlayTypeBook)
		{
			DebugLog.log();
			
			currentTask = new DownloadTask(context, item);
			sdrmInterface.open(SdrmInterface$CONTENT_TYPE.CONTENT_TYPE_BOOK, serviceConfig.loginId
					, serviceConfig.loginPass, content.serviceId, content.contentId
					, content.fileId, content.partNo, downloadType, drmName, "dl");
		}
		else
		{
			DebugLog.log();
			
			currentTask = new DownloadTask(context, item);
		}
		
		currentTask.execute();
		DownloadProgressView.showItem(item);
	}
}
