/*
 * Orders bookmarks by ascending time; TagStore.sortTagsByTime uses it.
 */
package jp.torlezo;

import java.util.Comparator;

final class TagTimeComparator implements Comparator
{
	@Override
	public final int compare(Object obj1, Object obj2)
	{
		Bookmark bookmark1 = (Bookmark) obj1;
		Bookmark bookmark2 = (Bookmark) obj2;
		return bookmark1.time - bookmark2.time;
	}
}
