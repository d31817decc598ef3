/*
 * Holds one download entry read from a content's page JSON, with the existence and resume flags
 * that ContentManager.loadDrmState sets for DRM and plain files.
 */
package jp.torlezo;

import java.util.Hashtable;

/**
 * 商品のDRM情報を保持する
 */
public final class DownloadItem {
	/***************************************************************************************/
	public int downloadId = 0;
	public String text = "";
	public String drmName = "";
	public String fileName = "";
	public long fileSize = 0;
	public boolean isDrm = false;
	public boolean drmExists = false;
	public boolean drmResumable = false;
	public boolean fileExists = false;
	public boolean fileResumable = false;
	public Hashtable properties = new Hashtable();

	/***************************************************************************************/
	public DownloadItem(int downloadId, int downloadKind, String text,
			String drmName, String fileName, long fileSize) {
		this.downloadId = downloadId;
		this.text = text;
		this.drmName = drmName;
		this.fileName = fileName;
		this.fileSize = fileSize;
		// An item is treated as DRM exactly when it has a non-empty drmName; otherwise
		// loadDrmState handles it as a plain file.
		this.isDrm = (drmName != null) && !"".equals(drmName);
	}
}
