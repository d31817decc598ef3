/*
 * Keeps a user's purchased contents in step between the purchase server, the default
 * SharedPreferences and files under the user's storage directories. mergeUserPurchases turns the
 * purchase history into Content objects, reusing stored ones by their (contentId, fileId, partNo)
 * triple and giving new ones fresh indices. saveContents, loadContents and deleteContents write,
 * read and remove their preference records, keyed by user id plus slot or index.
 * updateContentInfos downloads each content's info JSON, page JSON and cover, and loadJsonInfo,
 * loadThumbnail and loadDrmState rebuild the in-memory flags and download items from those files.
 */
package jp.torlezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import jp.obneza.SdrmInterface;

/**
 * コンテンツ管理クラス
 */
public class ContentManager {
	private static final String logTag = ContentManager.class.getName();

    /** コンテンツ情報更新 */
	public static int updateContentInfos(Context context, ArrayList<Content> infos)  {
		DebugLog.log();
		int updateInfoCount = 0;
		for (Content info : infos) {
			boolean updateInfos = false;

			// ファイル情報
			if (!info.hidden) {
				String result = ContentClient.getContentInfo(context, info);
				DebugLog.log();

				// コンテンツ情報
				Hashtable values = JsonParser.parseContentsInfo(result);
				ArrayList list = JsonParser.parseContentsDrm(result);

				// コンテンツ情報保存
				String rootDir = StoragePaths.getUserPagesDir(context);
				FileHelper.saveJson(rootDir + "/" + info.getKey(), values);
				// loadJsonInfo reads page keys 0 to status-1, so hidden turns true only when every
				// one of those pages exists on disk after this write.
				for (int j = 0; j < list.size(); j++) {
					Hashtable drm = (Hashtable) list.get(j);
					FileHelper.saveJson(rootDir + "/" + info.getPageKey(j), drm);
				}

				// 読み込み
				loadJsonInfo(context, info);
				if (info.hidden) {
					updateInfos = true;
				}
			}

			// サムネイル取得
			if (!info.deleted) {
				byte[] buffer = ContentClient.getThumbnail(context, info);
				// A null buffer leaves any earlier cover on disk, so loadThumbnail can still find
				// it.
				if (buffer != null) {
					String saveDir = StoragePaths.getUserCoverDir(context);
					String savePath = saveDir + "/" + info.getKey();
					FileHelper.save(savePath, new ByteArrayInputStream(buffer));
				}

				// 読み込み
				loadThumbnail(context, info);
				if (info.deleted) {
					updateInfos = true;
				}
			}

			if (updateInfos) {
				updateInfoCount ++;
			}
		}
		return updateInfoCount;
	}


	/*********************************************************************/
	/** 設定読み込み */
	public static ArrayList loadContents(Context context, String userUniqueId)  {
		DebugLog.log();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		ArrayList infos = new ArrayList();

        int no = pref.getInt("ContentNum_" + userUniqueId, 0);
        for (int i = 0; i < no; i++) {
        	String noKey = userUniqueId + "_" + i;
	        int infoId = pref.getInt("ContentId_" + noKey, 0);

			DebugLog.log();
	        Content info = null;
	        if (infoId > 0) {
	        	String key = userUniqueId + "_" + infoId;
	        	info = new Content(infoId);
	        	info.contentId = pref.getInt("ContentWebsiteId_" + key, info.contentId);
	        	info.fileId = pref.getInt("ContentContentId_" + key, info.fileId);
	        	info.partNo = pref.getInt("ContentPriceId_" + key, info.partNo);
	        	info.path = pref.getString("ContentPriceName_" + key, info.path);
	        	info.startDate = pref.getString("ContentAuthLimit_" + key, info.startDate);
	        	info.endDate = pref.getString("ContentDownloadLimit_" + key, info.endDate);
	        	info.updateDate = pref.getString("ContentPlayLimit_" + key, info.updateDate);
	        	info.status = pref.getInt("ContentDrmCount_" + key, info.status);
	        	info.purchaseDate = pref.getString("ContentUpdateDate_" + key, info.purchaseDate);
	        	info.count = pref.getInt("ContentPurchaseId_" + key, info.count);
	        	// The "update" attribute mirrors purchaseDate, as mergeUserPurchases sets it for
	        	// new entries.
	        	info.attributes.put("update", info.purchaseDate);

	        	loadJsonInfo(context, info);
	        	loadThumbnail(context, info);
	        	loadDrmState(context, info);
	        }
	        if (info != null) {
	        	infos.add(info);
	        }
        }

		return infos;
	}

    /** ID から抽出 */
    public static Content findContentById(ArrayList infos, int userInfoId) {
		DebugLog.log();

        for (Iterator iter = infos.iterator(); iter.hasNext();) {
            Content info = (Content) iter.next();
            if (info.index == userInfoId) {
                return info;
            }
        }
        return null;
    }

    /** content_id から抽出 */
    public static Content findContentByIds(ArrayList infos, int contentId, int fileId, int partNo) {
		DebugLog.log();

        for (Iterator iter = infos.iterator(); iter.hasNext();) {
            Content info = (Content) iter.next();
            if (info.contentId == contentId && info.fileId == fileId && partNo == info.partNo) {
                return info;
            }
        }
        return null;
    }

    /** 設定保存 */
	public static void saveContents(Context context, String userUniqueId, ArrayList infos)  {
		DebugLog.log();

        if (infos != null) {
        	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
			String noKey = userUniqueId;
			editor.putInt("ContentNum_" + noKey, infos.size());

			for (int i = 0; i < infos.size(); i++) {
				String idKey = noKey + "_" + i;
				Content info = (Content) infos.get(i);
				editor.putInt("ContentId_" + idKey, info.index);

				DebugLog.log();
				if (info.index > 0) {
		        	String key = userUniqueId + "_" + info.index;
					SharedPreferences.Editor infoEditor = pref.edit();
					infoEditor.putInt("ContentWebsiteId_" + key, info.contentId);
					infoEditor.putInt("ContentContentId_" + key, info.fileId);
					infoEditor.putInt("ContentPriceId_" + key, info.partNo);
					infoEditor.putString("ContentPriceName_" + key, info.path);
					infoEditor.putString("ContentAuthLimit_" + key, info.startDate);
					infoEditor.putString("ContentDownloadLimit_" + key, info.endDate);
					infoEditor.putString("ContentPlayLimit_" + key, info.updateDate);
					infoEditor.putInt("ContentDrmCount_" + key, info.status);
					infoEditor.putString("ContentUpdateDate_" + key, info.purchaseDate);
					infoEditor.putInt("ContentPurchaseId_" + key, info.count);
					infoEditor.commit();
				}
			}
			editor.commit();
        }
	}

    /** DRM状態更新 */
	public static void loadDrmState(Context context, Content info)  {
		DebugLog.log();

        synchronized (info) {
        	info.downloaded = false;
        	info.favorite = false;

            String baseDir = StoragePaths.getUserRootDir(context);
            for (DownloadItem drm : (ArrayList<DownloadItem>) info.files) {
				if (drm.isDrm) {
	                DebugLog.log();

	                int drmAvailable = SdrmInterface.available(
	                		baseDir, info.serviceId, info.contentId, info.fileId, drm.drmName);
	                int drmDuration = SdrmInterface.duration(
	                		baseDir, info.serviceId, info.contentId, info.fileId, drm.drmName);
	                DebugLog.log();

	                drm.drmExists = SdrmInterface.exist(
	                		baseDir, info.serviceId, info.contentId, info.fileId, drm.drmName);
	                // An item is resumable when the duration is unknown (0 or less) or fewer units
	                // are available than the duration; available 40 of duration 100 is resumable,
	                // 100 of 100 is not.
	                drm.drmResumable = ((drmDuration <= 0) || (drmAvailable < drmDuration));
	                // For books, a partly downloaded DRM item is not treated as existing.
	                if (info.playType == PlayType.PlayTypeBook) {
	                	if (drm.drmExists && drm.drmResumable) {
	                		drm.drmExists = false;
	                	}
	                }
	                // Only names ending ".gyut" can count as existing DRM items.
	                if (!drm.fileName.endsWith(".gyut")) {
	                	drm.drmExists = false;
	                }

	                // PlayTypeNone contents never count as resumable through a DRM item.
	                if (info.playType == PlayType.PlayTypeNone) {
	                	drm.drmResumable = false;
	                }
	                DebugLog.log();

	                if (drm.drmExists) {
	                	info.favorite = true;
	                }
	                if (drm.drmResumable) {
	                	info.downloaded = true;
	                }
				} else {
					String drmPath  = baseDir + "/" + drm.fileName;
					// The path is built from a name read from server JSON, so it is canonicalised
					// and checked against the root before any size, delete or exists call; outside
					// the root it counts as size 0 and not existing.
					boolean inBaseDir = isInsideDir(baseDir, drmPath);
	                DebugLog.log();

	                long drmAvailable = inBaseDir ? FileHelper.size(drmPath) : 0;
	                long drmDuration = drm.fileSize;
	                // An empty file inside the root is removed so it does not count as existing.
	                if (inBaseDir && drmAvailable == 0) {
		                FileHelper.delete(drmPath);
	                }
	                DebugLog.log();

	                drm.fileExists = inBaseDir && FileHelper.exist(drmPath);
	                // With fileSize 500 and 500 bytes on disk, resumable is false and exists stays
	                // true; with 200 bytes it is resumable and its exists flag is cleared below.
	                drm.fileResumable = (drmDuration <= 0) || (drmAvailable < drmDuration);
	                if (drm.fileExists && drm.fileResumable) {
	                	drm.fileExists = false;
	                }
	                if (drm.fileName.endsWith(".gyut")) {
	                	drm.fileExists = false;
	                }

	                // Plain files can be resumable only for PlayTypeNone contents, the reverse of
	                // the DRM branch.
	                if (info.playType != PlayType.PlayTypeNone) {
	                	drm.fileResumable = false;
	                }
	                DebugLog.log();

	                if (drm.fileExists) {
	                	info.favorite = true;
	                }
	                if (drm.fileResumable) {
	                	info.downloaded = true;
	                }
	            }
            }
        }
 	}

	/*********************************************************************/
	/** ユーザー購入一覧読み込み */
	public static boolean mergeUserPurchases(Context context, AppSettings settings,
			ArrayList newList, ArrayList oldList) {
		DebugLog.log();

		// 全リスト抽出
		boolean allFlag = (settings.purchaseLastId < 0);

		// 既存データ
		boolean saveFlag = false;
		if (oldList == null) {
			oldList = new ArrayList();
			// Only when the caller gave no oldList does this method save the merged list itself
			// and delete the leftovers.
			saveFlag = true;
		}

		// 既存削除
		if (allFlag) {
			oldList.addAll(newList);
			newList.clear();
		}
		DebugLog.log();

		// ユーザー購入リスト取得
		int infoId = createContent(context, settings.userUniqueId).index;
		String result = ContentClient.getPurchaseHistory(context, settings.purchaseLastId);
		DebugLog.log();
		ArrayList purchase_list = JsonParser.parseUserPurchase(result);
		DebugLog.log();

		boolean modifyFlag = false;
		Iterator iter = purchase_list.iterator();
		while (iter.hasNext()) {
			// A missing or non-numeric field raises an exception caught below, so that purchase
			// row is skipped and the rest continue.
			try {
				Hashtable purchase = (Hashtable) iter.next();
				int contentId = Integer.parseInt((String) purchase.get("website_id"));
				int fileId = Integer.parseInt((String) purchase.get("content_id"));
				int partNo = Integer.parseInt((String) purchase.get("price_id"));
				String title = (String) purchase.get("price_name");
				String startDate = (String) purchase.get("download_limit");
				String endDate = (String) purchase.get("auth_limit_limit");
				String updateDate = (String) purchase.get("play_limit_limit");
				int status = Integer.parseInt((String) purchase.get("drm_count"));
				String date = (String) purchase.get("update");
				int count = Integer.parseInt((String) purchase.get("purchase_id"));

				Content info = null;
				if (allFlag) {
					info = findContentByIds(oldList, contentId, fileId, partNo);
				} else {
					info = findContentByIds(newList, contentId, fileId, partNo);
					if (info != null) {
						// In incremental mode a purchase already held is left untouched.
						continue;
					}
				}
				DebugLog.log();

				// 更新日比較
				if (info != null) {
			        try {
			            SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						DebugLog.log();
						// If either date fails to parse, the existing entry is kept.
						long infoTime = f.parse(info.purchaseDate).getTime();
						long lastTime = f.parse(date).getTime();
						DebugLog.log();
						if (infoTime < lastTime) {
							info = null;
						}
			        } catch (Exception ex) {
			            ex.printStackTrace();
			        }
		        }

				// 既存リスト削除
				if (info != null) {
					// Removing reused entries from oldList leaves only those the server no longer
					// lists, which mark the result as modified and are deleted when saveFlag is
					// set.
					oldList.remove(info);
				} else {
					modifyFlag = true;
					info = new Content(infoId++);
					info.contentId = contentId;
					info.fileId = fileId;
					info.partNo = partNo;
					info.path = title;
					// These assignments line up with loadJsonInfo, which reads startDate as the
					// auth limit, endDate as the download limit and updateDate as the play limit.
					info.endDate = startDate;
					info.startDate = endDate;
					info.updateDate = updateDate;
					info.status = status;
					info.purchaseDate = date;
					info.count = count;
					info.attributes.put("update", date);
					modifyFlag = true;
				}
				newList.add(info);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 古いリストは消す
		if (oldList.size() > 0) {
			DebugLog.log();
			modifyFlag = true;
		}
		if (saveFlag) {
			deleteContents(context, settings.userUniqueId, oldList);
			saveContents(context, settings.userUniqueId, newList);
		}

		// コンテンツ情報更新情報
		Iterator iter2 = newList.iterator();
		while (iter2.hasNext()) {
			Content i = (Content) iter2.next();
			DebugLog.log();

			// An entry lacking either its complete info files or its cover means there is more to
			// fetch, so the result is true.
			boolean moduleInfo = !i.hidden || !i.deleted;
			if (moduleInfo) {
				modifyFlag = true;
				break;
			}
		}

		if (newList.size() > 0) {
			// Starts at -1 and takes the maximum count: counts 12, 30 and 7 leave 30, which the
			// next call passes to getPurchaseHistory. An empty newList leaves the setting
			// unchanged.
			settings.purchaseLastId = -1;
			Iterator iter3 = newList.iterator();
			while (iter3.hasNext()) {
				Content i = (Content) iter3.next();
				if (settings.purchaseLastId < i.count) {
					settings.purchaseLastId = i.count;
				}
			}
			AppSettingsStore.saveSettings(context, settings);
		}
		return modifyFlag;
	}

	/** INDEX生成 */
	private static Content createContent(Context context, String userUniqueId) {
		DebugLog.log();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        int infoIndex = 0;
        int no = pref.getInt("ContentNum_" + userUniqueId, 0);
        for (int i = 0; i < no; i++) {
        	String key = userUniqueId + "_" + i;
	        int infoId = pref.getInt("ContentId_" + key, 0);
	        if (infoIndex < infoId) {
	        	infoIndex = infoId;
	        }
        }
		return new Content(infoIndex + 1);
	}


	/** 設定削除 */
	public static void deleteContents(Context context, String userUniqueId, ArrayList infos)  {
		DebugLog.log();

        if (infos != null) {
			for (int i = 0; i < infos.size(); i++) {
				Content info = (Content) infos.get(i);
				DebugLog.log();
				if (info.index > 0) {
		        	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		      		String key = userUniqueId + "_" + info.index;
					SharedPreferences.Editor editor = pref.edit();
					editor.remove("ContentWebsiteId_" + key);
					editor.remove("ContentContentId_" + key);
					editor.remove("ContentPriceId_" + key);
					editor.remove("ContentPriceName_" + key);
					editor.remove("ContentAuthLimit_" + key);
					editor.remove("ContentDownloadLimit_" + key);
					editor.remove("ContentPlayLimit_" + key);
					editor.remove("ContentDrmCount_" + key);
					editor.remove("ContentUpdateDate_" + key);
					editor.remove("ContentPurchaseId_" + key);
					editor.commit();

					// The page files are removed before deleteFiles.
					deleteJsonInfo(context, info);

					// サムネイル削除
					DebugLog.log();
					String coverDir = StoragePaths.getUserCoverDir(context);
					FileHelper.delete(coverDir + "/" + info.getKey());

					// DRMデータ削除
					DebugLog.log();
					info.deleteFiles(context, StoragePaths.getUserRootDir(context));
				}
			}
			infos.clear();
        }
	}


	/** JSON情報読み込み */
	private static void loadJsonInfo(Context context, Content info)  {
		DebugLog.log();

		// コンテンツからの情報抽出
		String rootDir = StoragePaths.getUserPagesDir(context);

        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
		// Formatting then parsing today drops the time of day, so nowTime is midnight and a limit
		// dated today is not earlier than now.
		String nowDate = f.format(new Date());

		// コンテンツ情報読み込み
		Hashtable values = FileHelper.loadJson(rootDir + "/" + info.getKey());
		if (values != null) {
			info.attributes.putAll(values);
			if (values.containsKey("data_type")) {
		        String dataType = (String) values.get("data_type");
		        if ("Torlezo Movie形式".equals(dataType)) {
		        	info.playType = PlayType.PlayTypeVideo;
		        }
		        if ("Torlezo Book形式".equals(dataType)) {
		        	info.playType = PlayType.PlayTypeBook;
		        }
				DebugLog.log();
			}

			// Both flags start true, and a limit on a day before today clears them, with the auth
			// limit clearing both. An empty limit counts as today and so clears nothing. With auth
			// and download limits tomorrow and the play limit yesterday, locked stays true and
			// expired becomes false.
			info.locked = true;
			info.expired = true;
			try {
				DebugLog.log();
		        long nowTime = f.parse(nowDate).getTime();
		        long authTime, downloadTime, playTime;
		        if ((info.startDate == null) || "".equals(info.startDate)) {
		        	authTime = nowTime;
		        } else {
		        	authTime = f.parse(info.startDate).getTime();
		        }
		        if ((info.endDate == null) || "".equals(info.endDate)) {
		        	downloadTime = nowTime;
		        } else {
		        	downloadTime = f.parse(info.endDate).getTime();
		        }
		        if ((info.updateDate == null) || "".equals(info.updateDate)) {
		        	playTime = nowTime;
		        } else {
		        	playTime = f.parse(info.updateDate).getTime();
		        }
				DebugLog.log();

				// ロック設定
				if ((authTime < nowTime) || (downloadTime < nowTime)) {
					info.locked = false;
				}
				if ((authTime < nowTime) || (playTime < nowTime)) {
					info.expired = false;
				}
			} catch (Exception ex) {
				// An unparseable limit clears both flags.
				ex.printStackTrace();
				info.locked = false;
				info.expired = false;
			}
		}

		// 再生URL読み込み
		ArrayList recommend_list = new ArrayList();
		ArrayList deprecation_list = new ArrayList();
		// A non-numeric download_id, download_kind or file_size throws out of this method to the
		// caller.
		for (int i = 0; i < info.status; i++) {
			Hashtable drm = FileHelper.loadJson(rootDir + "/" + info.getPageKey(i));
			if (drm != null) {
		        int downloadId = 0;
		        int downloadKind = 0;
		        String downloadText = "";
		        String drmName = "";
		        String fileName = "";
		        long fileSize = 0;
				if (drm.containsKey("download_id")) {
					String downloadIdString = (String) drm.get("download_id");
					downloadId = Integer.parseInt(downloadIdString);
				}
				if (drm.containsKey("download_kind")) {
					String downloadKindString = (String) drm.get("download_kind");
					downloadKind = Integer.parseInt(downloadKindString);
				}
				if (drm.containsKey("download_text")) {
					downloadText = (String) drm.get("download_text");
				}
				if (drm.containsKey("drm_name")) {
					drmName = (String) drm.get("drm_name");
				}
				if (drm.containsKey("file_name")) {
					fileName = (String) drm.get("file_name");
				}
				if (drm.containsKey("file_size")) {
					String fileSizeString = (String) drm.get("file_size");
					if ("".equals(fileSizeString)) {
						fileSize = 0;
					} else {
						fileSize = Long.parseLong(fileSizeString);
					}
				}
				DebugLog.log();

				DownloadItem info2 = new DownloadItem(downloadId, downloadKind, downloadText, drmName, fileName, fileSize);
				info2.properties.putAll(drm);
				// Items of kind 2 are placed before all others, each group keeping page order.
				if (downloadKind == 2) {
					recommend_list.add(info2);
				} else {
					deprecation_list.add(info2);
				}
			}
		}
		DebugLog.log();
    	info.files.clear();
		info.files.addAll(recommend_list);
		info.files.addAll(deprecation_list);
		DebugLog.log();
    	// With status 3 and page 1 missing, only two items load and hidden stays false.
    	info.hidden = (values != null) && (info.files.size() == info.status);
	}

	/** サムネイル読み込み */
	private static void loadThumbnail(Context context, Content info)  {
		DebugLog.log();

        String baseDir = StoragePaths.getUserCoverDir(context);
        String writePath = baseDir + "/" + info.getKey();
        FileHelper.size(writePath);
        info.deleted = FileHelper.exist(writePath);
	}


	/** パスがベースディレクトリ配下か判定 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir + "/").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException ex) {
			return false;
		}
	}

	/** JSON情報削除 */
	private static void deleteJsonInfo(Context context, Content info)  {
		DebugLog.log();

		String rootDir = StoragePaths.getUserPagesDir(context);

		// コンテンツ情報削除
		FileHelper.delete(rootDir + "/" + info.getKey());

		// 再生URL削除
		for (int i = 0; i < info.status; i++) {
			// Removes every page file, from 0 to status - 1, including any that failed to load.
			FileHelper.delete(rootDir + "/" + info.getPageKey(i));
		}
	}
}
