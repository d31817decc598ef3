/*
 * Persists a user's download queue in the default shared preferences as a count key plus numbered
 * slots, each holding an id, a state, three content ids and a file index. loadQueue rebuilds a
 * DownloadQueue by matching each slot against the given content list and sorting items into lists
 * by state. It then removes items of unlocked content and writes the result straight back with
 * saveQueue. saveQueue rewrites the slots from zero in waiting, executing, paused order and leaves
 * completed items out, so they disappear on the next load. createItem and the two find methods
 * only read.
 */
package jp.torlezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class DownloadStore
{
	static final String logTag = DownloadStore.class.getName();

	/**
	 * 保存済みのダウンロードIDの最大値+1を新しいIDとして項目を作る
	 */
	public static DownloadQueueItem createItem(Context context, String user_id, Content data, int drm_id)
	{
		String format = "create(%s, %s, %s, %d)";
		String message = String.format(format, context, user_id, data, drm_id);
		DebugLog.log();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key;

		int max_num = 0;
		int dl_num = 0;
		int id;
		int new_id = 0;

		// Every key ends in "_" plus the user id, and slot keys add "_" plus the index; for
		// example, user "u1" slot 2 reads DownloadId_u1_2.
		key = "_" + user_id;
		dl_num = sp.getInt("DownloadNum" + key, 0);

		for (int i = 0; i < dl_num; i++)
		{
			id = sp.getInt("DownloadId" + key + "_" + i, 0);
			format = "index[%d] id[%d]";
			message = String.format(format, i, id);
			DebugLog.log();

			max_num = (max_num < id) ? id : max_num;
		}

		// The new id is one above the largest stored id, so stored ids 3, 7 and 5 give 8, and no
		// slots give 1. Completed items are not saved, so their ids can come back.
		new_id = max_num + 1;

		format = "DataDownloadContent new_id[%d]";
		message = String.format(format, new_id);
		DebugLog.log();

		DownloadQueueItem dlitem = new DownloadQueueItem(new_id, data, drm_id);

		return dlitem;
	}

	/**
	 * Searches waiting, executing, paused and completed in that order and returns the first item
	 * with the id, or null.
	 */
	public static DownloadQueueItem findItemById(DownloadQueue queue, int id)
	{
		for (DownloadQueueItem dl : (ArrayList<DownloadQueueItem>) queue.waiting)
		{
			if (dl.id == id)
			{
				return dl;
			}
		}
		for (DownloadQueueItem dl : (ArrayList<DownloadQueueItem>) queue.executing)
		{
			if (dl.id == id)
			{
				return dl;
			}
		}
		for (DownloadQueueItem dl : (ArrayList<DownloadQueueItem>) queue.paused)
		{
			if (dl.id == id)
			{
				return dl;
			}
		}
		for (DownloadQueueItem dl : (ArrayList<DownloadQueueItem>) queue.completed)
		{
			if (dl.id == id)
			{
				return dl;
			}
		}
		return null;
	}

	/**
	 * Same search order, matching the content with equals and the file index exactly.
	 */
	public static DownloadQueueItem findItemByContent(DownloadQueue queue, Content content, int drm_id)
	{
		for (DownloadQueueItem dl : (ArrayList<DownloadQueueItem>) queue.waiting)
		{
			if (dl.content.equals(content) && dl.drmIndex == drm_id)
			{
				return dl;
			}
		}
		for (DownloadQueueItem dl : (ArrayList<DownloadQueueItem>) queue.executing)
		{
			if (dl.content.equals(content) && dl.drmIndex == drm_id)
			{
				return dl;
			}
		}
		for (DownloadQueueItem dl : (ArrayList<DownloadQueueItem>) queue.paused)
		{
			if (dl.content.equals(content) && dl.drmIndex == drm_id)
			{
				return dl;
			}
		}
		for (DownloadQueueItem dl : (ArrayList<DownloadQueueItem>) queue.completed)
		{
			if (dl.content.equals(content) && dl.drmIndex == drm_id)
			{
				return dl;
			}
		}
		return null;
	}

	/**
	 * 保存済みのダウンロードキューを読み込む。
	 * ロックされていないコンテンツの項目は取り除いてから保存し直す。
	 */
	public static DownloadQueue loadQueue(Context context, String user_id, ArrayList contents)
	{
		String format = "load(%s, %d)";
		String message = String.format(format, user_id, contents.size());
		DebugLog.log();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key;

		String key1;

		DownloadQueue queue = new DownloadQueue();

		ArrayList<DownloadQueueItem> to_remove = new ArrayList<DownloadQueueItem>();

		int dl_num = 0;
		int id;
		String state;
		int content_ws;
		int content_id;
		int price_id;
		int drm_id;

		key = "_" + user_id;

		// The slot count written by saveQueue; a missing key reads as 0 and gives an empty queue.
		dl_num = sp.getInt("DownloadNum" + key, 0);

		for (int i = 0; i < dl_num; i++)
		{
			key1 = key + "_" + i;

			id = sp.getInt("DownloadId" + key1, 0);
			state = sp.getString("DownloadState" + key1, null);
			content_ws = sp.getInt("DownloadWaitWebsiteId" + key1, 0);
			content_id = sp.getInt("DownloadWaitContentId" + key1, 0);
			price_id = sp.getInt("DownloadWaitPriceId" + key1, 0);
			drm_id = sp.getInt("DownloadWaitDrmId" + key1, 0);

			// Any missing value reads as 0 or null, so the slot is skipped, as is one with a
			// negative file index.
			if (id == 0 || state == null || content_ws == 0 || content_id == 0 || price_id == 0 || drm_id < 0)
			{
				continue;
			}

			Content content = ContentManager.findContentByIds(contents, content_ws, content_id, price_id);
			if (content == null)
			{
				// 既に存在しないデータ
				continue;
			}

			if (drm_id >= content.files.size())
			{
				// 既に存在しないデータ
				continue;
			}

			DownloadItem download = null;
			boolean resume = true;

			// For a state other than complete, the file's DRM flag decides the check: drmResumable
			// for DRM files, fileResumable otherwise.
			if (state != "complete")
			{
				download = (DownloadItem) content.files.get(drm_id);

				if (download.isDrm)
				{
					resume = download.drmResumable;
				}
				else
				{
					resume = download.fileResumable;
				}
			}

			if (! resume)
			{
				// 再開が不可能はダウンロードの状態はcompleteとして扱う
				state = "complete";
			}

			DownloadQueueItem dlitem = new DownloadQueueItem(id, content, drm_id);

			// A state matching none of the four strings leaves the item in no list.
			if ("wait".equals(state))
			{
				queue.waiting.add(dlitem);
			}
			else if ("exec".equals(state))
			{
				queue.executing.add(dlitem);
			}
			else if ("pause".equals(state))
			{
				queue.paused.add(dlitem);
			}
			else if ("complete".equals(state))
			{
				queue.completed.add(dlitem);
			}

			// Items of unlocked content are gathered here and taken out through queue.remove after
			// the loop.
			if (! content.locked)
			{
				to_remove.add(dlitem);
			}
		}

		if (to_remove.size() > 0)
		{
			for (DownloadQueueItem dlitem: to_remove)
			{
				queue.remove(dlitem);
			}
		}

		// Saving at once rewrites storage without the skipped, unlocked and completed items and
		// renumbers the slots from zero.
		saveQueue(context, user_id, queue);

		return queue;
	}

	/**
	 * 待機・実行中・一時停止の項目を保存する（完了した項目は保存しない）
	 */
	public static void saveQueue(Context context, String user_id, DownloadQueue queue)
	{
		String format = "save(%s, %s)";
		String message = String.format(format, user_id, queue);
		DebugLog.log();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		String key;

		String key1;

		// index runs across all three lists, so the slots stay contiguous; for example, 2 waiting
		// and 1 paused item fill slots 0, 1 and 2.
		int index = 0;

		key = "_" + user_id;

		for (DownloadQueueItem dlitem: (ArrayList<DownloadQueueItem>) queue.waiting)
		{
			key1 = key + "_" + (index++);

			editor.putInt("DownloadId" + key1, dlitem.id);
			editor.putString("DownloadState" + key1, "wait");
			// contentId, fileId and partNo go under the website, content and price keys, the three
			// values loadQueue reads back for findContentByIds.
			editor.putInt("DownloadWaitWebsiteId" + key1, dlitem.content.contentId);
			editor.putInt("DownloadWaitContentId" + key1, dlitem.content.fileId);
			editor.putInt("DownloadWaitPriceId" + key1, dlitem.content.partNo);
			editor.putInt("DownloadWaitDrmId" + key1, dlitem.drmIndex);
		}

		for (DownloadQueueItem dlitem: (ArrayList<DownloadQueueItem>) queue.executing)
		{
			key1 = key + "_" + (index++);

			editor.putInt("DownloadId" + key1, dlitem.id);
			editor.putString("DownloadState" + key1, "exec");
			editor.putInt("DownloadWaitWebsiteId" + key1, dlitem.content.contentId);
			editor.putInt("DownloadWaitContentId" + key1, dlitem.content.fileId);
			editor.putInt("DownloadWaitPriceId" + key1, dlitem.content.partNo);
			editor.putInt("DownloadWaitDrmId" + key1, dlitem.drmIndex);
		}

		for (DownloadQueueItem dlitem: (ArrayList<DownloadQueueItem>) queue.paused)
		{
			key1 = key + "_" + (index++);

			editor.putInt("DownloadId" + key1, dlitem.id);
			editor.putString("DownloadState" + key1, "pause");
			editor.putInt("DownloadWaitWebsiteId" + key1, dlitem.content.contentId);
			editor.putInt("DownloadWaitContentId" + key1, dlitem.content.fileId);
			editor.putInt("DownloadWaitPriceId" + key1, dlitem.content.partNo);
			editor.putInt("DownloadWaitDrmId" + key1, dlitem.drmIndex);
		}

		// The count is the number of slots written; slots above it, left from a longer earlier
		// queue, stay stored but are not read by loadQueue.
		editor.putInt("DownloadNum" + key, index);

		// commit writes all the edits at once and synchronously.
		editor.commit();
	}
}
