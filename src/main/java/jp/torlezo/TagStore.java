/*
 * Keeps bookmarks per user, work and media id in the default shared preferences as a count, a
 * numbered list of bookmark ids, and thumb, time, page and coma stored per id. createTag only
 * picks the next id and stops at 12, leaving saveTags to persist the bookmark. deleteTag removes
 * one bookmark's keys and thumbnail file, then rewrites the numbered list from the remaining
 * bookmarks. deleteAllTags clears every key and thumbnail for the triple.
 */
package jp.torlezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * タグ管理インターフェース
 *
 */
public class TagStore
{
	private final static String logTag = TagStore.class.getName();

	/**
	 * タグを読み込む
	 *
	 * @param context
	 * @param userName
	 * @param workId
	 * @param mediaId
	 * @return
	 */
	public static ArrayList loadTags(Context context, String userName, int workId, int mediaId)
	{
		String format = "load(%s,%d, %d)";
		String message = String.format(format, userName, workId, mediaId);
		DebugLog.log();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		ArrayList bookmarks = new ArrayList();

		// The key suffix joins user, work and media; user "a", work 10 and media 2 give _a_10_2.
		String key = "_" + userName + "_" + workId + "_" + mediaId;
		String key1;

		int count = sp.getInt("TagNum" + key, 0);

		for (int i = 0; i < count; i++)
		{
			int id = sp.getInt("TagId" + key + "_" + i, 0);
			// Ids of 0 or less are skipped, and a field missing from storage keeps the Bookmark's
			// default.
			if (id > 0)
			{
				Bookmark tag = new Bookmark(id);

				key1 = key + "_" + id;

				tag.thumb	= sp.getString("TagThumb" + key1, tag.thumb);
				tag.time	= sp.getInt("TagTime" + key1, tag.time);
				tag.page	= sp.getInt("TagPage" + key1, tag.page);
				tag.coma	= sp.getInt("TagComa" + key1, tag.coma);

				bookmarks.add(tag);
			}
		}
		return bookmarks;
	}

	public static void saveTags(Context context, String userName, int workId, int mediaId, ArrayList bookmarks)
	{
		String format = "save(%s, %d, %d)";
		String message = String.format(format, userName, workId, mediaId);
		DebugLog.log();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key = "_" + userName + "_" + workId + "_" + mediaId;
		SharedPreferences.Editor editor = sp.edit();

		// Slots are rewritten from 0 in list order, so the list order becomes the stored order.
		editor.putInt("TagNum" + key, bookmarks.size());

		for (int i = 0; i < bookmarks.size(); i++)
		{
			Bookmark tag = (Bookmark)bookmarks.get(i);
			editor.putInt("TagId" + key + "_" + i, tag.id);

			String key1 = key + "_" + tag.id;

			editor.putString("TagThumb" + key1, tag.thumb);
			editor.putInt("TagTime" + key1, tag.time);
			editor.putInt("TagPage" + key1, tag.page);
			editor.putInt("TagComa" + key1, tag.coma);
		}

		editor.commit();
	}

	public static void deleteTag(Context context, String userName, int workId, int mediaId, ArrayList bookmarks, Bookmark tag)
	{
		String format = "delete(%s, %d, %d, %d, %s)";
		String message = String.format(format, userName, workId, mediaId, bookmarks.size(), tag);
		DebugLog.log();
		
		String user_path = StoragePaths.getUserCoverDir(context);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key = "_" + userName + "_" + workId + "_" + mediaId;

		SharedPreferences.Editor editor = sp.edit();
		String key1 = key + "_" + tag.id;

		editor.remove("TagThumb" + key1);
		editor.remove("TagTime" + key1);
		editor.remove("TagPage" + key1);
		editor.remove("TagComa" + key1);

		int count = bookmarks.size();
		// The list shrinks by one, so the last slot, count-1, is removed; saveTags then rewrites
		// slots 0 to count-2 and the new count.
		editor.remove("TagId" + (key + "_" + (count - 1)));

		editor.commit();

		// thumb holds a file name inside the user cover directory.
		FileHelper.delete(user_path + "/" + tag.thumb);
		
		bookmarks.remove(tag);
		
		saveTags(context, userName, workId, mediaId, bookmarks);
	}

	/**
	 * Sorts the list in place by ascending time.
	 */
	public static void sortTagsByTime(ArrayList bookmarks)
	{
		final Comparator comp = new TagTimeComparator();
		Collections.sort(bookmarks, comp);
	}
	
	/**
	 * 新しいブックマークを作成
	 *
	 * @param context
	 * @param mediaId
	 * @return 既に12件以上あるときはnull
	 */
	public static Bookmark createTag(Context context, String userName, int workId, int mediaId)
	{
		String format = "create(%d, %d)";
		String message = String.format(format, workId, mediaId);
		DebugLog.log();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key = "_" + userName + "_" + workId + "_" + mediaId;

		int max_id = 0;
		int count = sp.getInt("TagNum" + key, 0);

		// 最大数を設定
		if (count >= 12)
		{
			return null;
		}

		for (int i = 0; i < count; i++)
		{
			int id = sp.getInt("TagId" + key + "_" + i, 0);
			max_id = (max_id < id) ? id : max_id;
		}

		// The id is one above the largest stored id, so ids 1, 4 and 2 give 5, and none gives 1.
		return new Bookmark(max_id + 1);
	}

	public static void sortTagsByPage(ArrayList bookmarks)
	{
		final Comparator comp = new TagPageComparator();
        Collections.sort(bookmarks, comp);
	}

	public static void deleteAllTags(Context context, String userName, int workId, int mediaId)
	{
		String format = "delete(%s, %d, %d)";
		String message = String.format(format, userName, workId, mediaId);
		DebugLog.log();
		
		String user_path = StoragePaths.getUserCoverDir(context);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key = "_" + userName + "_" + workId + "_" + mediaId;
		int count = sp.getInt("TagNum" + key, 0);
		
		SharedPreferences.Editor editor = sp.edit();
		
		// Each slot's id locates its fields and thumbnail file; all removals go into one editor,
		// committed after the count key is removed.
		for (int i = 0; i < count; i++)
		{
			String key1;
			
			int id = sp.getInt("TagId" + key + "_" + i, 0);
			key1 = key + "_" + id;
			
			String path = sp.getString("TagThumb" + key1, null);
			
			FileHelper.delete(user_path + "/" + path);

			editor.remove("TagThumb" + key1);
			editor.remove("TagTime" + key1);
			editor.remove("TagPage" + key1);
			editor.remove("TagComa" + key1);

			editor.remove("TagId" + (key + "_" + i));
		}		

		editor.remove("TagNum" + key);
		
		editor.commit();
	}
}
