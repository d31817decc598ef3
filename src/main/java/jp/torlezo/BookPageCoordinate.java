/*
 * Mutable pair of a page index and a side within that page.
 */
package jp.torlezo;

public final class BookPageCoordinate {
	public int pageIndex = 0;
	public int pageSide = 0;
	public BookPageCoordinate(final ActivityBook sParent, final int p, final int s) {
		DebugLog.log();
		pageIndex = p;
		pageSide = s;
	}
}
