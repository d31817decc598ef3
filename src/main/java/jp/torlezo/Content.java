/*
 * Holds one catalog entry: numeric ids, date strings, state flags, a free-form attributes table
 * and the list of downloaded items that belong to it. The ids give string keys for the entry and
 * its pages. deleteFiles walks the files list, removes each item's DRM part and plain file from
 * the given folder, then hands the entry to ContentManager.loadDrmState so its DRM state is read
 * again after the removals.
 */
package jp.torlezo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import jp.obneza.SdrmInterface;

public final class Content {
	public int index = 0;
	public PlayType playType = PlayType.PlayTypeNone;
	public int serviceId  = 9002;
	public int contentId = 1;
	public int fileId = 0;
	public int partNo = 0;
	public String path = "";
	public String startDate = "1900/01/01 00:00:00";
	public String endDate = "1900/01/01 00:00:00";
	public String updateDate = "1900/01/01 00:00:00";
	public int status = 0;
	public String purchaseDate = "1900/01/01 00:00:00";
	public int count = 0;
	public boolean hidden = false;
	public boolean deleted  = false;
	public boolean downloaded = false;
	public boolean locked = false;
	public boolean favorite = false;
	public boolean expired = false;
	/**
	 * String attribute name to String value; ContentFilter reads it for site, category and search
	 * matching, and KeyComparator reads it for sorting.
	 */
	public Hashtable attributes = new Hashtable();
	/**
	 * Expected to hold DownloadItem objects; deleteFiles casts every element to that type.
	 */
	public ArrayList files  = new ArrayList();
	
	public Content(int index) {
		this.index  = index;
	}
	
	/**
	 * Joins the three ids with underscores; the default ids give "1_0_0".
	 */
	public final String getKey() {
		StringBuilder builder = new StringBuilder();
		builder.append(contentId);
		builder.append("_");
		builder.append(fileId);
		builder.append("_");
		builder.append(partNo);
		return builder.toString();
	}
	
	/**
	 * Same ids as getKey plus the page number, so getPageKey(3) with default ids gives "1_0_0_3".
	 */
	public final String getPageKey(int pageNo) {
		StringBuilder builder = new StringBuilder();
		builder.append(contentId);
		builder.append("_");
		builder.append(fileId);
		builder.append("_");
		builder.append(partNo);
		builder.append("_");
		builder.append(pageNo);
		return builder.toString();
	}
	
	/**
	 * Only items flagged drmExists or fileExists are touched, so an empty list deletes nothing.
	 * Always returns true.
	 */
	public final boolean deleteFiles(final Context context, final String sdFolderPath) {
		for(Iterator i = files.iterator(); i.hasNext();) {
			DownloadItem item = (DownloadItem)i.next();
			if(item.drmExists) {
				SdrmInterface.remove(sdFolderPath, serviceId, contentId, fileId, item.drmName);
			}
			if(item.fileExists) {
				FileHelper.delete(sdFolderPath + "/" + item.fileName);
			}
		}
		// Runs once, after every item has been handled.
		ContentManager.loadDrmState(context, this);
		return true;
	}
}
