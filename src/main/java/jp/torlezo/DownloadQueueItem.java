/*
 * Plain holder tying a download id to a content and to the index of one file in that content's
 * file list.
 */
package jp.torlezo;

/**
 * ダウンロード単位
 */
public final class DownloadQueueItem
{
	/** ダウンロードID */
	public int id = 0;

	/** コンテンツ */
	public Content content = null;

	/** コンテンツ内のファイル番号 */
	public int drmIndex = 0;

	public DownloadQueueItem(int id, Content content, int drm_id)
	{
		this.id = id;
		this.content = content;
		this.drmIndex = drm_id;
	}
}
