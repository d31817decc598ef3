/*
 * Stores a user's folders in the default shared preferences as a folder count, a numbered list of
 * folder ids, and a name, file count and three ids per file keyed by folder id. createFolder picks
 * an unused id and name from stored data but saves nothing. loadFolders rebuilds Folder objects by
 * matching stored file ids against a content list. saveFolders writes them back, capped at 100
 * folders and 32 files each.
 */
package jp.torlezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderStore
{
	static final String logTag = FolderStore.class.getName();

	/**
	 * 新しいフォルダを作る。既存の名前と重ならないIDを選ぶ。
	 * 既に100件以上あるときはnull
	 */
	public static Folder createFolder(Context context, String user_id)
	{
		String format = "create(%s)";
		String message = String.format(format, user_id);
		DebugLog.log();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key;

		int max_num = 0;
		int dl_num = 0;
		int id;
		int new_id = 0;

		key = "_" + user_id;
		dl_num = sp.getInt("FolderNum" + key, 0);

		// With 100 stored folders no new one is made, the same cap saveFolders applies.
		if (dl_num >= 100)
		{
			// 作り過ぎ
			return null;
		}

		ArrayList names = new ArrayList();

		for (int i = 0; i < dl_num; i++)
		{
			id = sp.getInt("FolderId" + key + "_" + i, 0);
			max_num = (max_num < id) ? id : max_num;

			// Names are read by folder id, not by slot; a missing name reads as empty and the name
			// check skips it.
			String name = sp.getString("FolderName" + key + "_" + id, "");
			names.add(name);
		}

		// Starts one above the largest id and steps up while the name built from the id is taken.
		// For example, ids 1 and 2, where one folder was renamed to the default text plus "3",
		// give id 4.
		new_id = max_num + 1;

		Folder folder = new Folder(new_id);

		while (! isNewFolderNameAvailable(names, folder))
		{
			new_id++;
			folder = new Folder(new_id);
		}

		return folder;
	}

	/**
	 * IDでフォルダを探す
	 *
	 * @param folders
	 * @param info_id
	 * @return 見つからなければnull
	 */
	public static Folder findFolderById(ArrayList folders, int info_id)
	{
		String format = "getDataFolderInfo(%d, %d)";
		String message = String.format(format, folders.size(), info_id);
		DebugLog.log();

		// A linear scan that returns the first folder with the id, or null.
		Iterator it = folders.iterator();
		while (it.hasNext())
		{
			Folder folder = (Folder)it.next();

			format = "info.id[%d] [%d]";
			message = String.format(format, folder.id, info_id);
			DebugLog.log();

			if (folder.id == info_id)
			{
				return folder;
			}
		}

		return null;
	}

	/**
	 * A null folder gives false; otherwise true unless a non-empty stored name equals the new
	 * folder's default name.
	 */
	private static boolean isNewFolderNameAvailable(ArrayList list, Folder new_folder)
	{
		String format = "isDataFolderNewNameEnable(%d, %s)";
		String message = String.format(format, list.size(), new_folder);
		DebugLog.log();

		boolean ret = false;

		if (new_folder == null)
		{
			return ret;
		}

		ret = true;

		Iterator it = list.iterator();
		while (it.hasNext())
		{
			String name = (String)it.next();

			if (name != null && name.length() > 0)
			{
				if (name.equals(new_folder.name))
				{
					ret = false;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Checks a rename: false for a null folder or name, otherwise true unless another folder
	 * already has the name; the folder being renamed is skipped through equals.
	 */
	public static boolean isFolderNameAvailable(ArrayList folders, Folder info, String new_name)
	{
		String format = "isDataFolderNameEnable(%d, %s, %s)";
		String message = String.format(format, folders.size(), info, new_name);
		DebugLog.log();

		boolean ret = false;

		if (info == null || new_name == null)
		{
			return ret;
		}

		ret = true;

		Iterator it = folders.iterator();
		while (it.hasNext())
		{
			Folder folder = (Folder)it.next();

			if (info.equals(folder))
			{
				continue;
			}

			if (new_name.equals(folder.name))
			{
				ret = false;
				break;
			}
		}

		return ret;
	}

	public static ArrayList loadFolders(Context context, String user_id, ArrayList contents)
	{
		DebugLog.log();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String key;
		ArrayList folders = new ArrayList();

		int folder_num = 0;
		int id;
		int file_num = 0;

		key = "_" + user_id;
		folder_num = sp.getInt("FolderNum" + key, 0);

		for (int i = 0; i < folder_num; i++)
		{
			id = sp.getInt("FolderId" + key + "_" + i, 0);

			// Slots with an id of 0 or less are skipped; key1 uses the folder id, so a folder's
			// name and files follow it even when its slot number changes.
			if (id > 0)
			{
				String key1 = key + "_" + id;

				Folder folder = new Folder(id);
				// A missing stored name keeps the default built by the constructor.
				folder.name = sp.getString("FolderName" + key1, folder.name);
				file_num = sp.getInt("FolderFileNum" + key1, 0);

				for (int j = 0; j < file_num; j++)
				{
					String key2 = key1 + "_" + j;

					int content_ws = sp.getInt("FolderFileWebsiteId" + key2, 0);
					int content_id = sp.getInt("FolderFileContentId" + key2, 0);
					int price_id = sp.getInt("FolderFilePriceId" + key2, 0);

					// Files that no longer match a content are dropped, so a folder can load fewer
					// files than its stored count.
					Content content = ContentManager.findContentByIds(contents, content_ws, content_id, price_id);
					if (content != null)
					{
						folder.files.add(content);
					}
				}

				folders.add(folder);
			}
		}

		return folders;
	}

	/**
	 * フォルダ一覧を保存する（最大100件、各フォルダ32ファイルまで）
	 *
	 * @param context
	 * @param user_id
	 * @param folders
	 */
	public static void saveFolders(Context context, String user_id, ArrayList folders)
	{
		String format = "save(%d)";
		String message = String.format(format, folders.size());
		DebugLog.log();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		String key;

		String key1;
		String key2;

		int count = 0;

		key = "_" + user_id;
		count = folders.size();
		// Only the first 100 folders are written; the rest are not saved.
		count = (count > 100) ? 100 : count;
		editor.putInt("FolderNum" + key, count);

		for (int i = 0; i < count; i++)
		{
			key1 = key + "_" + i;

			Folder folder = (Folder)folders.get(i);
			editor.putInt("FolderId" + key1, folder.id);

			// The slot key uses i while the per-folder keys use the folder id, the same split
			// loadFolders reads.
			key2 = key + "_" + folder.id;
			editor.putString("FolderName" + key2, folder.name);

			int file_num = folder.files.size();
			// Files past the first 32 are not written.
			file_num = (file_num > 32) ? 32 : file_num;
			editor.putInt("FolderFileNum" + key2, file_num);

			for (int j = 0; j < file_num; j++)
			{
				String key3 = key2 + "_" + j;

				Content file = (Content) folder.files.get(j);
				editor.putInt("FolderFileWebsiteId" + key3, file.contentId);
				editor.putInt("FolderFileContentId" + key3, file.fileId);
				editor.putInt("FolderFilePriceId" + key3, file.partNo);
			}
		}

		editor.commit();
	}
}
