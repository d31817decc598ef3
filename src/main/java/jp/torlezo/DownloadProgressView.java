/*
 * Drives the on-screen progress row for the running download. init creates a Handler on the
 * calling thread and posts a ProgressTicker, which redraws the row of displayedItem every
 * refreshIntervalMs; showItem picks that item and looks up its row in viewsByItemId. When a
 * download stops, showIdleState or releaseView passes the current item and row to a posted
 * runnable, which either freezes the row at its last values or removes it. They then clear the
 * selection so the ticker stops drawing that row. lock guards the displayed fields and the handler
 * between callers and the posted runnables, and stopRefresh ends the cycle.
 */
package jp.torlezo;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Hashtable;

import jp.obneza.SdrmInterface;

public class DownloadProgressView
{
	public static final String logTag = DownloadProgressView.class.getName();
	
	/**
	 * Delay in milliseconds between ticker runs.
	 */
	static int refreshIntervalMs = 500;
	static Handler uiHandler = null;
	/**
	 * Base directory passed to SdrmInterface.available and duration. It is set by init.
	 */
	static String sdrmDataDir = "";
	
	/**
	 * The item and row the ticker redraws. While either is null, refreshProgress returns at once.
	 */
	static DownloadQueueItem displayedItem = null;
	static ViewGroup displayedView = null;
	static View rootView = null;
	/**
	 * Maps an item id to its row view. It is set by init and cleared by stopRefresh.
	 */
	static Hashtable viewsByItemId = null;
	/**
	 * Held by showItem, showIdleState, releaseView, stopRefresh and every posted runnable, so none
	 * of them sees the displayed fields half changed.
	 */
	static Object lock = new Object();
	
	private static ProgressTicker ticker = null;
	
	
	public static void stopRefresh()
	{
		DebugLog.log();
		
		synchronized (lock)
		{
			if (uiHandler != null)
				uiHandler.removeCallbacks(ticker);
			
			// With uiHandler null, showIdleState and releaseView post nothing. The queued ticker is
			// removed before this, and all three are cleared under the lock that those two hold.
			uiHandler = null;
			ticker = null;
			viewsByItemId = null;
		}
	}
	
	/**
	 * Must be called on a thread with a Looper, since new Handler() binds to it. The ticker's
	 * first run is posted right away.
	 */
	public static void init(Context context, View rootView
			, Hashtable viewsByItemId)
	{
		final String message = "init(" + viewsByItemId.size() + ")";
		DebugLog.log();
		
		uiHandler = new Handler();
		ticker = new ProgressTicker();
		sdrmDataDir = StoragePaths.getUserRootDir(context);
		DownloadProgressView.rootView = rootView;
		DownloadProgressView.viewsByItemId = viewsByItemId;
		
		uiHandler.post(ticker);
	}
	
	/**
	 * Ignored before init or after stopRefresh. An item with no row in the map leaves
	 * displayedView null, so the ticker draws nothing for it.
	 */
	public static void showItem(DownloadQueueItem item)
	{
		DebugLog.log();
		
		if (viewsByItemId == null)
		{
			DebugLog.log();
			
			return;
		}
		
		if (item == null)
		{
			DebugLog.log();
			
			return;
		}
		
		final String message = "content_info.id[" + item.id + "]";
		DebugLog.log();
		
		synchronized (lock)
		{
			displayedItem = item;
			
			if (viewsByItemId.containsKey(item.id))
				displayedView = (ViewGroup)viewsByItemId.get(item.id);
			else
				displayedView = null;
		}
	}
	
	// Shows the current progress of the item in its row.
	static void refreshProgress(DownloadQueueItem item, ViewGroup view)
	{
		if (item == null)
			return;
		
		if (item.content == null)
			return;
		
		if (view == null)
			return;
		
		try
		{
			final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.ProgressBar);
			final TextView progressText = (TextView)view.findViewById(R.id.ProgressText);
			final TextView progressLabel = (TextView)view.findViewById(R.id.ProgressLabel);
			final TextView progressSize = (TextView)view.findViewById(R.id.ProgressSize);
			final TextView progressSizeLabel = (TextView)view.findViewById(R.id.ProgressSizeLabel);
			final TextView progressTotal = (TextView)view.findViewById(R.id.ProgressTotal);
			final TextView progressNone = (TextView)view.findViewById(R.id.ProgressNone);
			
			long elapsed = 0;
			long total = 0;
			
			final Content content = item.content;
			final int index = item.drmIndex;
			final DownloadItem df = (DownloadItem)content.files.get(index);
			// DRM files report bytes through SdrmInterface from sdrmDataDir. Other files use the
			// shared ContentClient progress; when either value there is not positive, the method
			// returns and leaves the row as it was. A DRM file with such values instead falls
			// through to the placeholder.
			if (df.isDrm)
			{
				final String fileId = df.drmName;
				elapsed = SdrmInterface.available(sdrmDataDir
						, content.serviceId, content.contentId, content.fileId, fileId);
				total = SdrmInterface.duration(sdrmDataDir
						, content.serviceId, content.contentId, content.fileId, fileId);
			}
			else
			{
				SyncState state;
				state = ContentClient.getProgress();
				elapsed = state.elapsed;
				total = state.total;
				
				if (total <= 0 || elapsed <= 0)
					return;
			}
			
			if (total > 0 && elapsed > 0)
			{
				if (elapsed < total)
				{
					// For example, elapsed 250 and total 1000 give 25.
					final int progress = (int)(100L * elapsed / total);
					progressBar.setMax(100);
					progressBar.setProgress(progress);
					progressText.setText(String.valueOf(progress) + "%");
					progressSize.setText(String.valueOf(elapsed) + "byte");
					progressTotal.setText(String.valueOf(total) + "byte");
				}
				else
				{
					// Reached when elapsed is at least total. For example, 1000 of 1000 gives 100,
					// and the Progress and ProgressTime views are also hidden.
					final int progress = (int)(100L * elapsed / total);
					progressBar.setMax(100);
					progressBar.setProgress(progress);
					progressText.setText(String.valueOf(progress) + "%");
					progressSize.setText(String.valueOf(elapsed) + "byte");
					progressTotal.setText(String.valueOf(total) + "byte");
					
					view.findViewById(R.id.Progress).setVisibility(View.GONE);
					view.findViewById(R.id.ProgressTime).setVisibility(View.GONE);
				}
			}
			else
			{
				// Placeholder for a DRM file whose byte counts are not yet positive.
				progressBar.setMax(100);
				progressBar.setProgress(0);
				progressText.setText("0%");
				progressSize.setText("--MB");
				progressTotal.setText("--MB");
			}
			
			// The text fields are shown and ProgressNone is hidden; showLastProgress does the
			// reverse.
			progressText.setVisibility(View.VISIBLE);
			progressLabel.setVisibility(View.VISIBLE);
			progressSize.setVisibility(View.VISIBLE);
			progressSizeLabel.setVisibility(View.VISIBLE);
			progressTotal.setVisibility(View.VISIBLE);
			progressNone.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void showIdleState()
	{
		DebugLog.log();
		
		synchronized (lock)
		{
			// The runnable gets the item and row captured now, because both fields are cleared
			// right after, which also stops the ticker redrawing that row. stopTask(false) uses
			// this.
			if (uiHandler != null)
				uiHandler.post(new ViewUpdateRunnable(displayedItem, displayedView));
			
			displayedItem = null;
			displayedView = null;
		}
	}
	
	// Writes the last progress values and hides the progress fields.
	static void showLastProgress(DownloadQueueItem item, ViewGroup view)
	{
		if (item == null)
			return;
		
		if (item.content == null)
			return;
		
		if (view == null)
			return;
		
		try
		{
			final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.ProgressBar);
			final TextView progressText = (TextView)view.findViewById(R.id.ProgressText);
			final TextView progressLabel = (TextView)view.findViewById(R.id.ProgressLabel);
			final TextView progressSize = (TextView)view.findViewById(R.id.ProgressSize);
			final TextView progressSizeLabel = (TextView)view.findViewById(R.id.ProgressSizeLabel);
			final TextView progressTotal = (TextView)view.findViewById(R.id.ProgressTotal);
			final TextView progressNone = (TextView)view.findViewById(R.id.ProgressNone);
			
			long elapsed = 0;
			long total = 0;
			
			final Content content = item.content;
			final int index = item.drmIndex;
			final DownloadItem df = (DownloadItem)content.files.get(index);
			// Same byte lookup and percentage as refreshProgress; only the visibility at the end
			// differs.
			if (df.isDrm)
			{
				final String fileId = df.drmName;
				elapsed = SdrmInterface.available(sdrmDataDir
						, content.serviceId, content.contentId, content.fileId, fileId);
				total = SdrmInterface.duration(sdrmDataDir
						, content.serviceId, content.contentId, content.fileId, fileId);
			}
			else
			{
				SyncState state;
				state = ContentClient.getProgress();
				elapsed = state.elapsed;
				total = state.total;
				
				if (total <= 0 || elapsed <= 0)
					return;
			}
			
			if (total > 0 && elapsed > 0)
			{
				if (elapsed < total)
				{
					final int progress = (int)(100L * elapsed / total);
					progressBar.setMax(100);
					progressBar.setProgress(progress);
					progressText.setText(String.valueOf(progress) + "%");
					progressSize.setText(String.valueOf(elapsed) + "byte");
					progressTotal.setText(String.valueOf(total) + "byte");
				}
				else
				{
					final int progress = (int)(100L * elapsed / total);
					progressBar.setMax(100);
					progressBar.setProgress(progress);
					progressText.setText(String.valueOf(progress) + "%");
					progressSize.setText(String.valueOf(elapsed) + "byte");
					progressTotal.setText(String.valueOf(total) + "byte");
					
					view.findViewById(R.id.Progress).setVisibility(View.GONE);
					view.findViewById(R.id.ProgressTime).setVisibility(View.GONE);
				}
			}
			else
			{
				progressBar.setMax(100);
				progressBar.setProgress(0);
				progressText.setText("0%");
				progressSize.setText("--MB");
				progressTotal.setText("--MB");
			}
			
			// Hides the progress text and shows ProgressNone, leaving the bar at its final value.
			progressText.setVisibility(View.GONE);
			progressLabel.setVisibility(View.GONE);
			progressSize.setVisibility(View.GONE);
			progressSizeLabel.setVisibility(View.GONE);
			progressTotal.setVisibility(View.GONE);
			progressNone.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void releaseView()
	{
		DebugLog.log();
		
		synchronized (lock)
		{
			// stopTask(true) uses this after a file completes; the posted runnable removes the row
			// instead of freezing it.
			if (uiHandler != null)
				uiHandler.post(new ViewRemovalRunnable(displayedItem, displayedView));
			
			displayedItem = null;
			displayedView = null;
		}
	}
	
	/**
	 * Runs from a posted runnable under lock. The map entry is removed by item.id boxed as
	 * Integer, and the row is detached if it still has a parent. The root background is then reset
	 * to main_bg.
	 */
	static void removeProgressView(DownloadQueueItem item, ViewGroup view)
	{
		final String message = "remove(" + item + ", " + view + ")";
		DebugLog.log();
		
		if (item != null)
			viewsByItemId.remove(Integer.valueOf(item.id));
		
		if (view != null)
		{
			final ViewGroup parent = (ViewGroup)view.getParent();
			
			if (parent != null)
				parent.removeView(view);
		}
		
		if (rootView != null)
			rootView.setBackgroundResource(R.drawable.main_bg);
	}
}
