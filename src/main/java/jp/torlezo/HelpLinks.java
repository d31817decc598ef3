/*
 * Opens fixed help, guide and review pages in whatever app handles ACTION_VIEW for the address.
 * Each public method passes its constant to browse, and openContentReview first swaps the
 * placeholder token for the item id.
 */
package jp.torlezo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class HelpLinks
{
	private static String logTag = ContentClient.class.getName();
	
	
	/**
	 * Must match the token inside reviewWriteUrl exactly, or replace leaves that address
	 * unchanged.
	 */
	private static String itemIdPlaceholder = "[item_id]";
	
	private static String moveUrl = "http://portal.example/move.html";
	
	private static String guideMoveUrl = "http://portal.example/guidemove.html";
	
	private static String guideDetailUrl = "http://store.example/guide/guide_detail.php?guide_id=1";
	
	private static String reviewWriteUrl = "http://store.example/item/review.php?id="+itemIdPlaceholder+"&action=write&back=item";
	
	private static String guideDetailAltUrl = "http://store.example/guide/guide_detail.php?guide_id=102";
	
	
	public static void openMoveHelp(Activity activity)
	{
		DebugLog.log();
		
		browse(activity, moveUrl);
	}
	
	public static void openContentReview(Activity activity, int itemId)
	{
		final String message = "browseShopContentReview(" + itemId + ")";
		DebugLog.log();
		
		// For example, itemId 42 turns every [item_id] into 42.
		final String url = reviewWriteUrl.replace(itemIdPlaceholder
				, String.valueOf(itemId));
		browse(activity, url);
	}
	
	private static void browse(Activity activity, String url)
	{
		final String message = "browse(" + url + ")";
		DebugLog.log();
		
		// startActivity throws ActivityNotFoundException when no app can handle the intent, and
		// nothing here catches it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	public static void openGuideMove(Activity activity)
	{
		DebugLog.log();
		
		browse(activity, guideMoveUrl);
	}
	
	public static void openGuideDetail(Activity activity)
	{
		DebugLog.log();
		
		browse(activity, guideDetailUrl);
	}
	
	public static void openGuideDetailAlt(Activity activity)
	{
		DebugLog.log();
		
		browse(activity, guideDetailAltUrl);
	}
}
