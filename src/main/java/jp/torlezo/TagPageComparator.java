/*
 * Orders bookmarks by page, then by coma within a page: (2,5) comes before (3,0), and (3,1) before
 * (3,4). TagStore.sortTagsByPage uses it.
 */
package jp.torlezo;

import java.util.Comparator;

final class TagPageComparator implements Comparator
{
	@Override
	public final int compare(Object obj1, Object obj2)
	{
		Bookmark bookmark1 = (Bookmark) obj1;
		Bookmark bookmark2 = (Bookmark) obj2;
		if (bookmark1.page < bookmark2.page)
			return -1;
		if (bookmark1.page > bookmark2.page)
			return 1;
		return bookmark1.coma - bookmark2.coma;
	}
}
