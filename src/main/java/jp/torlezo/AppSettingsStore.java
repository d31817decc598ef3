/*
 * Maps each AppSettings field to its own key in the app's default SharedPreferences. loadSettings
 * starts from a new AppSettings, so a key never stored keeps the field initializer, and
 * saveSettings writes every field in one editor batch. Both methods must list the same key strings
 * with the same value types, or a saved value is not read back.
 */
package jp.torlezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// 設定情報
public class AppSettingsStore
{
	private static final String TAG = AppSettingsStore.class.getName();

	// 設定情報読込
	static public AppSettings loadSettings(Context context) {

		String message = "load(" + context + ")";
		DebugLog.log();

		// Default preferences are shared by all app code that uses them, so these App-prefixed
		// keys must stay distinct from any other keys there.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The new instance supplies the defaults: each read below passes the field's current value
		// as the fallback.
		AppSettings s = new AppSettings();

		s.loginId = pref.getString("AppLoginId", s.loginId);
		s.loginPass = pref.getString("AppLoginPass", s.loginPass);
		s.loginFlag = pref.getBoolean("AppLoginFlag", s.loginFlag);
		s.userUniqueId = pref.getString("AppUserUniqueId", s.userUniqueId);
		// The key is spelled "AppUserid" here and in saveSettings; renaming it in only one place
		// makes the stored user id unreadable.
		s.userId = pref.getString("AppUserid", s.userId);
		s.userName = pref.getString("AppUserName", s.userName);
		s.userNickname = pref.getString("AppUserNickname", s.userNickname);
		s.userMail = pref.getString("AppUserMail", s.userMail);
		// getInt throws ClassCastException when the stored value under the key has another type,
		// so a field's type cannot change without also changing or clearing its key.
		s.purchaseNum = pref.getInt("AppPurchaseNum", s.purchaseNum);
		s.purchaseLastId = pref.getInt("AppPurchaseLastId", s.purchaseLastId);
		s.mainMode = pref.getString("AppMainMode", s.mainMode);
		s.filterSiteId = pref.getInt("AppFilterSiteId", s.filterSiteId);
		s.filterCategoryId = pref.getInt("AppFilterCategoryId", s.filterCategoryId);
		s.filterSubCategoryId = pref.getInt("AppFilterSubCategoryId", s.filterSubCategoryId);
		s.filterMaskId = pref.getInt("AppFilterMaskId", s.filterMaskId);
		// Fields whose initializer is null, like this one, load as null when the key is absent.
		s.filterMaskText = pref.getString("AppFilterMaskText", s.filterMaskText);
		s.filterFolderId = pref.getInt("AppFilterFolderId", s.filterFolderId);
		s.filterSortId = pref.getInt("AppFilterSortId", s.filterSortId);
		s.filterSearchText = pref.getString("AppFilterSearchText", s.filterSearchText);
		s.settingBackLight = pref.getBoolean("AppSettingBackLight", s.settingBackLight);
		s.playType = pref.getString("AppPlayType", s.playType);
		s.playCompanyId = pref.getInt("AppPlayCompanyId", s.playCompanyId);
		s.playWebsiteId = pref.getInt("AppPlayWebsiteId", s.playWebsiteId);
		s.playContentId = pref.getInt("AppPlayContentId", s.playContentId);
		s.playPriceId = pref.getInt("AppPlayPriceId", s.playPriceId);
		s.playDownloadId = pref.getInt("AppPlayDownloadId", s.playDownloadId);
		s.playContentDrmName = pref.getString("AppPlayContentDrmName", s.playContentDrmName);
		s.playSampleUrl = pref.getString("AppPlaySampleUrl", s.playSampleUrl);

		s.videoVolume = pref.getInt("AppVideoVolume", s.videoVolume);
		s.videoMute = pref.getBoolean("AppVideoMute", s.videoMute);
		s.videoRotate = pref.getInt("AppVideoRotate", s.videoRotate);
		s.videoOrientation = pref.getInt("AppVideoOrientation", s.videoOrientation);

		s.bookRotate = pref.getInt("AppBookRotate", s.bookRotate);
		s.bookOrientation = pref.getInt("AppBookOrientation", s.bookOrientation);
		s.bookEffect = pref.getBoolean("AppBookEffect", s.bookEffect);
		s.bookSpread = pref.getBoolean("AppBookSpread", s.bookSpread);
		s.bookDoubleTap = pref.getBoolean("AppBookDoubleTap", s.bookDoubleTap);

		// Each call returns a new object; edits to it persist only once it is passed to
		// saveSettings.
		return s;
	}

	// 設定情報書込
	static public void saveSettings(Context context, AppSettings s) {
		
		String message = "save(" + context + ", " + s + ")";
		DebugLog.log();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// All puts collect in this editor and are written together at commit; if the method throws
		// before that, nothing is stored.
		SharedPreferences.Editor edit = pref.edit();
		
		// putString with null removes the key, so a null field loads back as its initializer: ""
		// for loginId, null for filterMaskText.
		edit.putString ("AppLoginId", s.loginId);
		edit.putString ("AppLoginPass", s.loginPass);
		edit.putBoolean ("AppLoginFlag", s.loginFlag);
		edit.putString ("AppUserUniqueId", s.userUniqueId);
		edit.putString ("AppUserid", s.userId);
		edit.putString ("AppUserName", s.userName);
		edit.putString ("AppUserNickname", s.userNickname);
		edit.putString ("AppUserMail", s.userMail);
		edit.putInt ("AppPurchaseNum", s.purchaseNum);
		edit.putInt ("AppPurchaseLastId", s.purchaseLastId);
		edit.putString ("AppMainMode", s.mainMode);
		edit.putInt ("AppFilterSiteId", s.filterSiteId);
		edit.putInt ("AppFilterCategoryId", s.filterCategoryId);
		edit.putInt ("AppFilterSubCategoryId", s.filterSubCategoryId);
		edit.putInt ("AppFilterMaskId", s.filterMaskId);
		edit.putString ("AppFilterMaskText", s.filterMaskText);
		edit.putInt ("AppFilterFolderId", s.filterFolderId);
		edit.putInt ("AppFilterSortId", s.filterSortId);
		edit.putString ("AppFilterSearchText", s.filterSearchText);
		edit.putBoolean ("AppSettingBackLight", s.settingBackLight);
		edit.putString ("AppPlayType", s.playType);
		edit.putInt ("AppPlayCompanyId", s.playCompanyId);
		edit.putInt ("AppPlayWebsiteId", s.playWebsiteId);
		edit.putInt ("AppPlayContentId", s.playContentId);
		edit.putInt ("AppPlayPriceId", s.playPriceId);
		edit.putInt ("AppPlayDownloadId", s.playDownloadId);
		edit.putString ("AppPlayContentDrmName", s.playContentDrmName);
		edit.putString ("AppPlaySampleUrl", s.playSampleUrl);
		edit.putInt ("AppVideoVolume", s.videoVolume);
		edit.putBoolean ("AppVideoMute", s.videoMute);
		edit.putInt ("AppVideoRotate", s.videoRotate);
		edit.putInt ("AppVideoOrientation", s.videoOrientation);
		edit.putInt ("AppBookRotate", s.bookRotate);
		edit.putInt ("AppBookOrientation", s.bookOrientation);
		edit.putBoolean ("AppBookEffect", s.bookEffect);
		edit.putBoolean ("AppBookSpread", s.bookSpread);
		edit.putBoolean ("AppBookDoubleTap", s.bookDoubleTap);
		
		// commit writes synchronously, blocking the calling thread until the preferences file is
		// updated.
		edit.commit();
	}

}
