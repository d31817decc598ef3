/*
 * Groups contents under a numeric id; the constructor appends the id to the default name, so id 4
 * gives the default text followed by "4".
 */
package jp.torlezo;

import java.util.ArrayList;

/**
 * コンテンツをまとめるフォルダ
 */
public final class Folder
{
	/** フォルダID */
	public int id = 0;

	/** フォルダ名 */
	public String name = "無題のマイリスト";

	/** 登録されたコンテンツ */
	public ArrayList files = new ArrayList();

	public Folder(int id)
	{
		this.id = id;
		this.name += id;
	}
}
