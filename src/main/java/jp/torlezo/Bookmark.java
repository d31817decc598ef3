package jp.torlezo;

/**
 * しおり。ビューワでは page と coma、プレイヤでは time（ミリ秒）で位置を持ち、thumb はカバー
 * フォルダ内のサムネイル名。TagStore がこの名前で保存する。
 */
public final class Bookmark
{
	public int id = 0;
	public String thumb = "";
	public int time = 0;
	public int page = 0;
	public int coma = 0;

	public Bookmark(int id)
	{
		this.id = id;
	}
}
