/*
 * Runs the app's startup sequence as a chain of background tasks, one named step per execution,
 * each starting the next by executing a new StartupStepTask with the next step name. An unknown
 * name starts ExcecuteVersionCheck, which leads either to the update alert or to
 * ExcecuteUserLogin. Login leads to ExcecuteUserAccount when credentials are missing or rejected,
 * and otherwise to ExcecuteUserPurchase, which shows a notice or moves on to ExcecuteMain.
 * ExcecuteUserPurchaseReload goes through ExcecuteContentLoad to ExcecuteMain, which opens the
 * screen chosen by startType and finishes the activity. Steps share state through fields of the
 * owning ActivityStart, such as settings, contentList and versionInfo.
 */
package jp.torlezo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public final class StartupStepTask extends AsyncTask
{
  /**
   * Owning activity, whose fields carry state between steps; ShowToastRunnable reads it to get a
   * context.
   */
  ActivityStart activity = null;


  //========================================================================
  //===== 初期化
  //========================================================================

  /*
   * コンストラクタ
   */
  public StartupStepTask(ActivityStart owner)
  {
    activity = owner;
  }

  //========================================================================
  //===== 実行制御
  //========================================================================

  /*
   * 実行中のメソッド
   */
  private Void runStep(String... args)
  {
    String msg = "doInBackground(" + args[0] + ")";
    DebugLog.log();
    String task = args[0];

    Context context = activity.getApplicationContext();
    PackageManager packMan = null;

    try {
      if ("ExcecuteVersionCheck".equals(task)) {
        // 【バージョンチェック】
        // ▼プログレスダイアログを表示する。
        activity.showProgressDialog();
        // ▼バージョンチェックの通信処理を行う。
        Hashtable newAppHt = null;
        try {
          //　▼レスポンスを取得する。
          String app_version_res = ContentClient.getPlayerVersion(context);
          msg = "app_version_res[" + app_version_res + "]";
          DebugLog.log();
          //　▼バージョン情報をパースする。
          newAppHt = JsonParser.parseAppVersion(app_version_res);
          // A null result from an unreadable response throws here into the catch below, and the
          // null table then skips the version comparison, so startup goes on to login.
          msg = "app_version_table.size[" + newAppHt.size() + "]";
          DebugLog.log();
          for (Map.Entry entry : (Set<Map.Entry>) newAppHt.entrySet()) {
            msg = "name[" + (String) entry.getKey() + "] value[" + (String) entry.getValue() + "]";
            DebugLog.log();
          }
        } catch (Exception e) {
          // 【例外】 例外の内容をデバッグログに出力する。
          e.printStackTrace();
        }
        // ▼プログレスダイアログを消去する。
        activity.dismissProgressDialog();
        // ▼更新フラグを確認する。
        boolean update = false;
        try {
          do { // 一度だけ実行される擬似ループ。

            // ▼アプリケーションバージョンを取得する。
            if (newAppHt == null || !newAppHt.containsKey("ver")) {
              // No table or no ver key leaves update false, so startup goes on to login.
              break;
            }
            String packName = activity.getPackageName();
            packMan = activity.getPackageManager();
            PackageInfo packageInfo = packMan.getPackageInfo(packName, PackageManager.GET_META_DATA);
            String nowAppVersion = packageInfo.versionName;
            String newAppVersion = (String) newAppHt.get("ver");
            msg = "version now[" + nowAppVersion + "] last[" + newAppVersion + "]";
            DebugLog.log();

            // ▼アプリケーションバージョンの比較を行う。
            String[] nowAppVersions = nowAppVersion.split("\\.");
            String[] newAppVersions = newAppVersion.split("\\.");
            msg = "versions now.length[" + nowAppVersions.length + "] last.length[" + newAppVersions.length + "]";
            DebugLog.log();
            // Versions are compared only when both split into the same number of parts, so "1.2"
            // against "1.2.1" counts as no update.
            if (nowAppVersions.length != newAppVersions.length) {
              break;
            }
            update = false;
            // Parts are compared left to right as integers and the first unequal part decides:
            // "1.2.3" against "1.3.0" sets update at part 1, while "1.10" against "1.9" stops at
            // part 1 with no update.
            for (int i = 0; i < nowAppVersions.length; i++) {
              msg = "versioin[" + i + "] now[" + nowAppVersions[i] + "] last[" + newAppVersions[i] + "]";
              DebugLog.log();
              // A part that is not a number throws into the catch below before update can turn
              // true in that pass, so such a version means no update.
              int nowAppVer = Integer.parseInt(nowAppVersions[i]);
              int newAppVer = Integer.parseInt(newAppVersions[i]);
              if (nowAppVer > newAppVer) {
                break;
              } else if (nowAppVer < newAppVer) {
                update = true;
              } else {
                update = false;
              }
              if (update) {
                // These breaks leave only the for loop; the do-while ends right after it.
                break;
              }
            }

          } while (false);
        } catch (Exception e) {
          // 【例外】 例外の内容をデバッグログに出力する。
          e.printStackTrace();
        }
        // ▼更新があればダイアログを表示し、なければログインチェックへ遷移する。
        if (update) {
          activity.showAlertDialog();
        } else {
          // An AsyncTask instance can execute only once, so every next step gets a new task.
          new StartupStepTask(activity).execute(new String[]{"ExcecuteUserLogin"});
        }

      } else if ("ExcecuteVersionUp".equals(task)) {
        // 【アップデート案内ページへ遷移】
        // ▼アップデートガイドを表示する。
        HelpLinks.openGuideDetailAlt(activity);
        // ▼アクティビティを終了する。
        activity.finish();

      } else if ("ExcecuteUserLogin".equals(task)) {
        // 【ユーザーログインチェック】
        do { // 一度だけ実行される擬似ループ。

          // ▼ユーザーデータを確認する。
          if (activity.settings.loginId == null 
              || "".equals(activity.settings.loginId)) {
            // アカウント情報が登録されていなければユーザーアカウント設定へ遷移する。
            new StartupStepTask(activity).execute(new String[]{"ExcecuteUserAccount"});
            // Without a login ID the chain goes to the account dialog step; the break also skips
            // the download dialog, which has not been shown yet.
            break;
          }
          if (activity.settings.loginPass == null 
              || "".equals(activity.settings.loginPass)) {
            // パスワード情報が登録されていなければユーザーアカウント設定へ遷移する。
            new StartupStepTask(activity).execute(new String[]{"ExcecuteUserAccount"});
            break;
          }
          // ▼ダウンロード処理中プログレスダイアログを表示する。
          activity.showDownloadProgressDialog();
          // ▼ユーザーログインチェックの通信処理を行う。
          String user_login_res = ContentClient.login(context, activity.settings);
          msg = "user_login_res[" + user_login_res + "]";
          DebugLog.log();
          // ▼ログインできた場合はユーザー情報を取得する。
          if ("OK".equals(user_login_res)) {
            // ▼レスポンスを取得する。
            String user_info_res = ContentClient.getUserInfo(context);
            msg = "user_info_res[" + user_info_res + "]";
            DebugLog.log();
            // ▼ユーザー情報をパースする。
            ArrayList userAry = JsonParser.parseUserInfo(user_info_res);
            // User fields are copied only when exactly one record comes back, and only for keys
            // present; with zero or several records the stored values stay, yet the login is still
            // marked done below.
            if (userAry.size() == 1) {
              Hashtable ht = (Hashtable) userAry.get(0);
              for (Map.Entry entry : (Set<Map.Entry>) ht.entrySet()) {
                msg = "name[" + (String) entry.getKey() + "] value[" + (String) entry.getValue() + "]";
                DebugLog.log();
              }
              if (ht.containsKey("unique_id")) {
                activity.settings.userUniqueId = (String) ht.get("unique_id");
              }
              if (ht.containsKey("user_id")) {
                activity.settings.userId = (String) ht.get("user_id");
              }
              if (ht.containsKey("name")) {
                activity.settings.userName = (String) ht.get("name");
              }
              if (ht.containsKey("nickname")) {
                activity.settings.userNickname = (String) ht.get("nickname");
              }
              if (ht.containsKey("mail")) {
                activity.settings.userMail = (String) ht.get("mail");
              }
            }
            // ▼ログインできた場合は処理ステータスを「ログイン済み」に設定する。
            activity.settings.loginFlag = true;
            AppSettingsStore.saveSettings(context, activity.settings);
            // ▼ユーザー購読情報健全化へ遷移する。
            new StartupStepTask(activity).execute(new String[]{"ExcecuteUserPurchase"});
          } else {
            // ▼ログインに失敗した場合は処理ステータスを「ログイン前」に設定する。
            activity.settings.loginFlag = false;
            // The failure branch saves too, so a stored loginFlag from an earlier success is
            // cleared.
            AppSettingsStore.saveSettings(context, activity.settings);
            // ▼ログイン失敗の旨をトーストで通知する。
            activity.handler.post(new ShowToastRunnable(this));
            // ▼ユーザーアカウント設定へ遷移する。
            new StartupStepTask(activity).execute(new String[]{"ExcecuteUserAccount"});
          }
          // ▼ダウンロード処理中プログレスダイアログを消去する。
          activity.hideDownloadProgressDialog();

        } while (false);

      } else if ("ExcecuteUserAccount".equals(task)) {
        // 【ユーザーアカウント設定】
        // ▼ユーザーアカウント設定ダイアログを表示する。
        activity.showOptionDialog();

      } else if ("ExcecuteUserPurchase".equals(task)) {
        // 【ユーザー購読情報健全化】
        // ▼サブプログレスダイアログを表示する。
        activity.showSubProgressDialog();
        // ▼コンテンツ情報を取得する。
        activity.contentList = ContentManager.loadContents(context, activity.settings.userUniqueId);
        // The queue is loaded with the content list just read as input, so it must follow
        // loadContents.
        activity.versionInfo = DownloadStore.loadQueue(context, activity.settings.userUniqueId, activity.contentList);
        msg = "content_list.size[" + activity.contentList.size() + "]";
        DebugLog.log();
        // ▼ユーザーのコンテンツ購読情報を健全化する。
        boolean update = ContentManager.mergeUserPurchases(context, activity.settings, activity.contentList, activity.fileList);
        msg = "update_flag[" + update + "] content_list.size[" + activity.contentList.size() + "]";
        DebugLog.log();
        // ▼サブプログレスダイアログを消去する。
        activity.hideSubProgressDialog();
        // ▼ユーザーのコンテンツ購読情報に変化のあったコンテンツがあるか判定する。
        if (update) {
          // When purchase data changed, the chain stops at the notice dialog instead of going on
          // to ExcecuteMain.
          activity.showNoticeDialog();
        } else {
          new StartupStepTask(activity).execute(new String[]{"ExcecuteMain"});
        }

      } else if ("ExcecuteUserPurchaseReload".equals(task)) {
        // 【ユーザーコンテンツ情報健全化】
        // ▼待ちプログレスダイアログを表示する。
        activity.showWaitProgressDialog();
        // ▼コンテンツ情報を取得する。
        activity.contentList = ContentManager.loadContents(context, activity.settings.userUniqueId);
        activity.versionInfo = DownloadStore.loadQueue(context, activity.settings.userUniqueId, activity.contentList);
        // ▼ユーザーのコンテンツ購読情報を健全化する。
        ContentManager.mergeUserPurchases(context, activity.settings, activity.contentList, null);
        // Unlike ExcecuteUserPurchase, this step passes null for the file list, ignores whether
        // anything changed and always goes on to content loading; its wait dialog stays up until
        // ExcecuteContentLoad hides it.
        new StartupStepTask(activity).execute(new String[]{"ExcecuteContentLoad"});

      } else if ("ExcecuteContentLoad".equals(task)) {
        // 【ユーザーコンテンツ情報健全化】
        // ▼待ちプログレスダイアログを表示する。
        activity.showWaitProgressDialog();
        // ▼ユーザーのコンテンツを健全化する。
        int newCount = ContentManager.updateContentInfos(context, activity.contentList);
        // taskName is the activity's own field, not this task's step; purchaseNum gets the new
        // count only when it names ExcecuteUserPurchaseReload, and -1 otherwise.
        if ("ExcecuteUserPurchaseReload".equals(activity.taskName)) {
          activity.settings.purchaseNum = newCount;
        } else {
          activity.settings.purchaseNum = -1;
        }
        AppSettingsStore.saveSettings(context, activity.settings);
        // ▼待ちプログレスダイアログを消去する。
        activity.hideWaitProgressDialog();
        // ▼コンテンツ一覧画面へ遷移する。
        new StartupStepTask(activity).execute(new String[]{"ExcecuteMain"});

      } else if ("ExcecuteMain".equals(task)) {
        // 【コンテンツ一覧画面】
        // ▼次の処理にあたってアクティビティを終了する。
        switch (activity.startType) {
        // startType picks the screen: 0 and 1 the content list, 2 and 4 video playback, 3 and 5
        // the book viewer; any other value opens nothing before finish.
        case 0:
          // 【アプリ起動】
          activity.launchMain();
          break;
        case 1:
          // 【詳細画面】
          activity.contentList = ContentManager.loadContents(context, activity.settings.userUniqueId);
          // Contents and the queue are reloaded here because this path may start without the
          // purchase steps having loaded them.
          activity.versionInfo = DownloadStore.loadQueue(context, activity.settings.userUniqueId, activity.contentList);
          Content content = ContentManager.findContentByIds(activity.contentList, activity.siteId, activity.itemId, activity.itemPriceId);
          if (content != null) {
            int selectedPos = 0;
            for (int i = 0; i < content.files.size(); i++) {
              DownloadItem file = (DownloadItem) content.files.get(i);
              // The last matching file wins and no match keeps index 0; e.g. files matching
              // downloadFileId at positions 1 and 3 select 3.
              if (file.downloadId == activity.downloadFileId) {
                selectedPos = i;
              }
            }
            DownloadQueueItem item = DownloadStore.findItemByContent(activity.versionInfo, content, selectedPos);
            // An existing queue entry for that content and file is resumed, otherwise a new one is
            // created and enqueued; the queue is saved either way, and an unknown content skips
            // all of it.
            if (item != null) {
              activity.versionInfo.resume(item);
            } else {
              item = DownloadStore.createItem(context, activity.settings.userUniqueId, content, selectedPos);
              activity.versionInfo.enqueue(item);
            }
            DownloadStore.saveQueue(context, activity.settings.userUniqueId, activity.versionInfo);
          }
          activity.launchMain();
          break;
        case 2:
        case 4:
          // 【動画再生】
          activity.launchVideo();
          break;
        case 3:
        case 5:
          // 【図書閲覧】
          activity.launchBook();
          break;
        default:
          break;
        }
        // finish runs for every startType, including values that launch nothing.
        activity.finish();

      } else {
        // 【その他】
        // ▼最初のタスクを起動する。
        new StartupStepTask(activity).execute(new String[]{"ExcecuteVersionCheck"});
      }
    } catch (Exception e) {
      // 【例外】 エラーログを出力し、コンテンツ一覧画面へ遷移する。
      e.printStackTrace();
      // A download progress dialog that the failed step showed is closed first.
      activity.hideDownloadProgressDialog();
      // Any exception in another step skips the rest of the chain and goes straight to the main
      // screen; one in the main-screen step itself is not run again.
      if (!"ExcecuteMain".equals(task)) {
        new StartupStepTask(activity).execute(new String[]{"ExcecuteMain"});
      }
    }
    return null;
  }

  /**
   * Every execute call shown passes a String[], which Java hands over as the varargs array itself,
   * so the cast gets that array; runStep reads only its first element as the step name.
   */
  @Override
  protected final Object doInBackground(Object... params)
  {
    return runStep((String[]) params);
  }

  /*
   * 処理完了時のメソッド
   */
  @Override
  protected final void onPostExecute(Object result)
  {
    // nothing to do.
  }

}
