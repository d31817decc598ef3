/*
 * Builds storage directory paths from string resources. Per-user directories sit under a folder
 * named from "user" plus the user's unique id, encrypted with AES, encoded in Base64 and made safe
 * for file names. The result is cached per name for the life of the process.
 */
package jp.torlezo;

import android.content.Context;
import android.util.Base64;

import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StoragePaths
{
// ================================
// PRIVATE
// ================================
	static private String logTag = StoragePaths.class.getName();
	/**
	 * Keyed by name alone, so a later call with the same name returns the first result whatever
	 * key is passed.
	 */
	static private Hashtable hashCache = new Hashtable();


{} // ========== ROOT ==========

	static public String getRootPath(Context context)
	{
		return context.getResources().getString(R.string.file_path_root) + "/";
	}


{} // ========== HASH ==========

	static private String hashUserName(String key, String name)
	{
		// A null or empty key or name falls back to a fixed value.
		if (key == null || key.length() <= 0)
			key = "PLACEHOLDER_KEY_";
		if (name == null || name.length() <= 0)
			name= "user";

		String TAG = StoragePaths.logTag;
		String msg = "getHash(" + key + ", " + name + ")";
		DebugLog.log();

		if (hashCache.containsKey(name))
		{
			return (String)hashCache.get(name);
		}

		String ret;

		// The key bytes become the AES key; AES takes only 16, 24 or 32 bytes, and another length
		// throws at init, which is caught below.
		SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "AES");

		String[] exoDelimiters = {
			"\\+",
			"/",
		};

		try 
		{
			// Only the algorithm is named, so the provider's default mode and padding apply; the
			// same key and name give the same string, which lets it name a directory.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, spec);
			// NO_PADDING drops trailing '=' and NO_WRAP drops line breaks.
			ret = Base64.encodeToString(cipher.doFinal(name.getBytes()), Base64.NO_PADDING | Base64.NO_WRAP);

			TAG = StoragePaths.logTag;
			msg = "ret[" + ret.length() + "][" + ret + "]";
			DebugLog.log();

			// '+' and '/' cannot stand in a path segment, so both become '_'; '+' is escaped
			// because replaceAll takes a regular expression.
			for (String del : exoDelimiters)
				ret= ret.replaceAll(del, "_");

			hashCache.put(name, ret);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// On any failure the folder name is "user" and nothing is cached, so the next call
			// tries again.
			ret = "user";
		}

		return ret;
	}


{} // ========== BOOK ==========

	static public String getBookRoot(Context context)
	{
		return context.getResources().getString(R.string.file_path_book) + "/";
	}


{} // ========== USER ==========

	static public String getUserRootDir(Context context)
	{
		// Settings are loaded on every call; an id of 42 gives the name "user42". The four user
		// getters share this prefix and differ only in the last resource.
		String hash = hashUserName("PLACEHOLDER_KEY_", "user" + AppSettingsStore.loadSettings(context).userUniqueId);

		return context.getResources().getString(R.string.file_path_users) + "/" + hash + "/" + context.getResources().getString(R.string.file_path_user);
	}


	static public String getUserPagesDir(Context context)
	{
		String hash = hashUserName("PLACEHOLDER_KEY_", "user" + AppSettingsStore.loadSettings(context).userUniqueId);

		return context.getResources().getString(R.string.file_path_users) + "/" + hash + "/" + context.getResources().getString(R.string.file_path_pages);
	}


	static public String getUserCoverDir(Context context)
	{
		String hash = hashUserName("PLACEHOLDER_KEY_", "user" + AppSettingsStore.loadSettings(context).userUniqueId);

		return context.getResources().getString(R.string.file_path_users) + "/" + hash + "/" + context.getResources().getString(R.string.file_path_covers);
	}


	static public String getUserTempDir(Context context)
	{
		String hash = hashUserName("PLACEHOLDER_KEY_", "user" + AppSettingsStore.loadSettings(context).userUniqueId);

		return context.getResources().getString(R.string.file_path_users) + "/" + hash + "/" + context.getResources().getString(R.string.file_path_temp);
	}
}
