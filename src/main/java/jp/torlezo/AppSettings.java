/*
 * Mutable holder for the app's settings: login state and credentials, user profile strings,
 * purchase counters, list filters, the playback target, and video and book viewer options. Each
 * field initializer is also the fallback AppSettingsStore.loadSettings uses when the key is
 * absent.
 */
package jp.torlezo;

import android.content.res.Configuration;

// 設定情報
public final class AppSettings {
	
	// ログイン情報
	public String loginId = "";
	public String loginPass = "";
	public boolean loginFlag = false;
	
	// ユーザ情報
	public String userUniqueId = "";
	public String userId = "";
	public String userName = "";
	public String userNickname = "";
	public String userMail = "";
	
	// 購入情報
	public int purchaseNum = -1;
	public int purchaseLastId = -1;

	// 表示情報
	public String mainMode = "MainModeShelf";
	public int filterSiteId = 0;
	public int filterCategoryId = 0;
	public int filterSubCategoryId = 0;
	public int filterMaskId = 1;
	public String filterMaskText = null;
	public int filterFolderId = 0;
	public int filterSortId = 0;
	public String filterSearchText = null;
	
	// システム情報
	public boolean settingBackLight = true;
	
	// 再生情報
	public String playType = null;
	public int playCompanyId = 0;
	public int playWebsiteId = 0;
	public int playContentId = 0;
	public int playPriceId = 0;
	public int playDownloadId = 0;
	public String playContentDrmName = "PlayTypeNormal";
	public String playSampleUrl = null;
	
	// ビデオ設定
	public int videoVolume = 50;
	public boolean videoMute = false;
	public int videoRotate = 0;
	public int videoOrientation = Configuration.ORIENTATION_PORTRAIT;
	
	// ビューワ設定
	public int bookRotate = 0;
	public int bookOrientation = Configuration.ORIENTATION_PORTRAIT;
	public boolean bookEffect = true;
	public boolean bookSpread = true;
	public boolean bookDoubleTap = true;
	
	/**
	 * Returns ゲスト unless loginFlag is set. When logged in, it returns the first non-empty of
	 * userName, userId and userMail, with null counting as empty, and still ゲスト if all three are
	 * empty. E.g. logged in with userName "" and userId "abc" gives "abc".
	 */
	public String getDisplayName()
	{
		String ret = "ゲスト";
		if(loginFlag)
		{
			if(userName != null && userName.length() > 0)
			{
				ret = userName;
			}
			else
			if(userId != null && userId.length() > 0)
			{
				ret = userId;
			}
			else
			if(userMail != null && userMail.length() > 0)
			{
				ret = userMail;
			}
		}
		return ret;
	}

}
