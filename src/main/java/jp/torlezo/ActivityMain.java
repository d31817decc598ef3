/*
 * Drives the main screen of a content library. onResume loads settings, contents, shelves and the
 * download queue, then setMainMode renders one of three views (grid, list or downloads) into
 * contentLayout. Overlays stack on top of that view: filter panels pushed at index 0 of
 * filterPanels, a shelf panel, a detail panel, a menu that slides in from the bottom, and several
 * cached dialogs. The back key removes these layers one at a time before it offers to exit.
 * Listener classes are built with this activity and call its protected methods, and settings is
 * the shared state that the filters read and that AppSettingsStore saves.
 */
package jp.torlezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import jp.obneza.SdrmInterface;

public class ActivityMain extends Activity {
    /**
     * The class name, also passed as the wake lock tag in onResume.
     */
    static final String TAG = ActivityMain.class.getName();

    /**
     * Created in onCreate on the main thread, so a ModeSwitchTask posted by setMainMode runs later
     * on that thread rather than inside the caller. It is set to null in onDestroy.
     */
    private Handler handler = null;
    /**
     * Held only while the activity is resumed with settingBackLight on. onResume acquires it when
     * it is null, and onPause releases and clears it, so at most one lock is held at a time.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * The default display size in pixels, read once in onCreate. The slide animations use it as
     * their travel distance, and showFilterPanel uses the width as a right margin.
     */
    protected int screenWidth = 0;
    private int screenHeight = 0;

    private LayoutInflater inflater = null;
    /**
     * The root of the container layout. The menu panel is added here directly, as a later child,
     * so it draws over the content and over the panel containers.
     */
    private RelativeLayout rootLayout = null;
    /**
     * Holds the single view built by the last showGridView, showListView or showDownloadView call.
     * Each of those methods empties it before adding its own view.
     */
    private ViewGroup contentLayout = null;
    private ViewGroup shelfPanelContainer = null;
    private ViewGroup detailPanelContainer = null;
    /**
     * Receives the filter, add and sort panels in the order they are pushed, so its last child is
     * always the newest panel. handleSwipe relies on that order.
     */
    protected ViewGroup filterContainer = null;
    private WidgetOverlayView overlayView = null;

    protected CheckBox filterCheckBox = null;
    protected ImageView titleIcon = null;
    protected View titleBar = null;
    protected TextView titleText = null;
    /**
     * setMainMode resets all three tab icons to their plain drawables and unchecks them. The
     * show*View method that runs next then marks only its own tab as selected.
     */
    protected ImageView gridTabIcon = null;
    protected CheckedTextView gridTabCheck = null;
    protected ImageView listTabIcon = null;
    protected CheckedTextView listTabCheck = null;
    protected ImageView downloadTabIcon = null;
    protected CheckedTextView downloadTabCheck = null;

    /**
     * Touch coordinates and gesture flags that handleSwipe reads. touching means a drag is under
     * way, swiping means handleSwipe has already taken the drag over, filterShowing decides
     * whether the panel snaps back or slides away, and filterLocked turns removeFilterPanels into
     * a no-op. When filterEnabled is false, handleSwipe resets all of these to zero or false.
     */
    protected float touchStartX = 0.0f;
    protected float touchStartY = 0.0f;
    protected float touchX = 0.0f;
    protected float touchY = 0.0f;
    protected boolean touching = false;
    protected boolean swiping = false;
    protected boolean filterShowing = false;
    protected boolean filterLocked = false;
    protected boolean shelfEditing = false;
    protected boolean filterEnabled = false;
    private MainTouchHandler overlayListener = null;

    /**
     * Loaded in onResume and replaced again each time filter edits are discarded, so no code
     * should keep an old reference to it. Its filter fields decide which items the views show.
     */
    protected AppSettings settings = null;
    /**
     * Folder objects for the current user, loaded in onResume. They are looked up by id through
     * FolderStore.findFolderById.
     */
    protected ArrayList shelves = null;
    /**
     * The download queue, with executing, waiting, paused and completed lists. It is loaded in
     * onResume and handed to DownloadManager.initialize.
     */
    protected DownloadQueue downloads = null;

    /**
     * The items last chosen and sorted by showGridView or showListView. Each grid cell and list
     * row takes its view id from the index of one of these items.
     */
    protected ArrayList displayList = null;
    /**
     * The result of ContentManager.loadContents. It is passed to every ContentFilter query and to
     * the folder and queue loaders.
     */
    private ArrayList categoryIds = null;

    /**
     * A stack of open filter panels with the newest at index 0, so its size is the filter depth.
     * showFilterPanel builds a panel only at size 0, showAddPanel only below 2 and showSortPanel
     * only below 3. The back key uses this size to decide which filter setting to clear.
     */
    private ArrayList filterPanels = new ArrayList();
    protected ViewGroup shelfPanel = null;
    /**
     * Shelf panel modes. With shelfSelecting set, selectedShelf is shown greyed. With
     * shelfLimitReached set and shelfLimitShelf non-null, shelves that already hold 32 files are
     * left out. hideShelfPanel clears all four fields.
     */
    protected boolean shelfSelecting = false;
    protected Folder selectedShelf = null;
    protected boolean shelfLimitReached = false;
    protected Content shelfLimitShelf = null;

    /**
     * Each field is non-null while its panel exists. showMenu, showFilterPanel and the back key
     * test these fields to decide what is on top.
     */
    protected ViewGroup detailPanel = null;
    protected ViewGroup menuPanel = null;
    /**
     * Cached dialogs. Most show methods build their dialog only while the matching field is null,
     * so a repeated call while one exists does nothing. shelfOptionsDialog is the exception: it is
     * rebuilt and replaced on every call.
     */
    protected AlertDialog loginDialog = null;
    protected AlertDialog editShelfDialog = null;
    protected AlertDialog aboutDialog = null;
    protected AlertDialog shelfOptionsDialog = null;
    protected AlertDialog playMenuDialog = null;
    protected AlertDialog downloadMenuDialog = null;
    protected AlertDialog deleteItemDialog = null;
    protected AlertDialog backDialog = null;
    protected AlertDialog zipDialog = null;
    protected ProgressDialog progressDialog = null;

    /**
     * Slides a panel that was just added into place over 100 ms. With slideMode fixed at 4, the
     * animation starts one screen height below and ends at offset zero, so the panel rises from
     * the bottom edge. Modes 1 to 3 would start from the left, right or top. Fill before and after
     * hold the panel at the start offset until the animation begins and at rest once it ends. The
     * AnimationClearListener receives the panel and no callback.
     */
    private void slidePanelOut(ViewGroup panel, int options) {
        DebugLog.log();

        int slideMode = 4;
        Animation animation = null;
        if (slideMode == 1) {
            animation = new TranslateAnimation(-screenWidth, 0, 0, 0);
        } else if (slideMode == 2) {
            animation = new TranslateAnimation(screenWidth, 0, 0, 0);
        } else if (slideMode == 3) {
            animation = new TranslateAnimation(0, 0, -screenHeight, 0);
        } else if (slideMode == 4) {
            animation = new TranslateAnimation(0, 0, screenHeight, 0);
        } else {
            return;
        }
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        animation.setFillEnabled(true);
        animation.setDuration(100);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new AnimationClearListener(this, panel, null));
        panel.startAnimation(animation);
    }

    /**
     * Moves a panel from where it rests to one screen width or height away; options 1, 2, 3 and 4
     * mean left, right, up and down. The ViewRemovingAnimationListener receives the panel and the
     * callback for the animation's events. Any other options value returns without animating and
     * leaves the panel in place. Filter panels here use 1 and the menu uses 4.
     */
    private void slidePanelOutThen(ViewGroup panel, int options, Callback callback) {
        DebugLog.log();

        Animation animation = null;
        if (options == 1) {
            animation = new TranslateAnimation(0, -screenWidth, 0, 0);
        } else if (options == 2) {
            animation = new TranslateAnimation(0, screenWidth, 0, 0);
        } else if (options == 3) {
            animation = new TranslateAnimation(0, 0, 0, -screenHeight);
        } else if (options == 4) {
            animation = new TranslateAnimation(0, 0, 0, screenHeight);
        } else {
            return;
        }
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        animation.setFillEnabled(true);
        animation.setDuration(100);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new ViewRemovingAnimationListener(this, panel, callback));
        panel.startAnimation(animation);
    }

    /**
     * Hands a stored file to another app through ACTION_VIEW. A relative name is resolved under
     * FileHelper.storageRoot, and a missing parent directory is created. A null name, or a file
     * that does not exist, ends the call with no message. The MIME type comes only from the
     * extension: with no match a toast reports failure. If no activity accepts the intent, a zip
     * file gets a one-time prompt and any other type gets the same toast.
     */
    private void openFile(String fileName) {
        DebugLog.log();

        if (fileName != null) {
            if (!fileName.startsWith(FileHelper.storageRoot)) {
                // A name without the root prefix is joined to it: "books/a.pdf" becomes
                // storageRoot + "/books/a.pdf". A path already under storageRoot is left as it is.
                fileName = FileHelper.storageRoot + "/" + fileName;
            }
            File file = new File(fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                // The scheme is added only after the existence check, because File needs a plain
                // path while the extension lookup and Uri.parse take the URL form.
                if (!fileName.startsWith("file://")) {
                    fileName = "file://" + fileName;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String ext = null;
                String mime = null;
                ext = MimeTypeMap.getFileExtensionFromUrl(fileName);
                // Lowercasing with the fixed English locale lets an extension such as "PDF" match
                // the lowercase keys of the MIME table whatever the device locale is.
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));
                DebugLog.log();
                Context context = this.getApplicationContext();
                // A null or empty type means the extension is not known to MimeTypeMap, so no
                // intent is sent.
                if (mime == null || "".equals(mime)) {
                    Toast.makeText(context, R.string.message_open_link_failed, Toast.LENGTH_SHORT).show();
                } else {
                    intent.setDataAndType(Uri.parse(fileName), mime);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than from this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Only a zip file gets the dialog, and only while zipDialog is null. Its
                        // positive button goes to DialogOkListener and its dismissal to
                        // PendingDialogDismissListener.
                        if ("application/zip".equals(mime)) {
                            if (zipDialog == null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(R.string.dialog_open_zip_message);
                                builder.setNegativeButton(R.string.dialog_negative, null);
                                builder.setPositiveButton(R.string.dialog_open_zip_positive, new DialogOkListener(this));

                                zipDialog = builder.create();
                                zipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                zipDialog.setOnDismissListener(new PendingDialogDismissListener(this));
                                zipDialog.show();
                            }
                        } else {
                            Toast.makeText(context, R.string.message_open_link_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a named activity of an installed package, or falls back to openFile. The check scans
     * every installed application for an exact package name match. When the package is found, an
     * explicit intent with the given class is started, and any failure, such as an unknown class,
     * is only printed. When the package is absent, or packageName is null, the file path is opened
     * instead.
     */
    private void openApplication(String packageName, String className, String fileName) {
        DebugLog.log();

        if (packageName != null) {
            boolean existApp = false;
            Iterator<ApplicationInfo> iter = null;
            Context context = this.getApplicationContext();
            PackageManager manager = context.getPackageManager();
            iter = manager.getInstalledApplications(0).iterator();
            while (iter.hasNext()) {
                ApplicationInfo info = iter.next();
                if (info.packageName.equals(packageName)) {
                    existApp = true;
                    break;
                }
            }
            if (existApp) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(packageName, className);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    openFile(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            openFile(fileName);
        }
    }

    /**
     * Toggles a bottom menu whose contents depend on which overlay is on top. With a detail panel
     * showing, nothing happens. With the shelf panel showing, the move menu layout with its create
     * and cancel entries is used; otherwise the main menu with its six entries is used. If a menu
     * already exists, the call hides it instead, so repeated menu presses alternate between open
     * and closed.
     */
    private void showMenu() {
        DebugLog.log();

        if (detailPanel != null) {
            DebugLog.log();
        } else if (shelfPanel != null) {
            DebugLog.log();
            DebugLog.log();
            if (menuPanel == null) {
                DebugLog.log();
                if (menuPanel == null) {
                    menuPanel = (ViewGroup) inflater.inflate(R.layout.layout_menu_move, null);

                    MainAddClickListener addListener = new MainAddClickListener(this);
                    for (int id : new int[] {
                            R.id.linear_move_create, R.id.linear_move_cancel }) {
                        menuPanel.findViewById(id).setOnClickListener(addListener);
                    }
                    // At 100 or more shelves the create entry is hidden, so this menu offers no
                    // create entry once the count reaches 100; at 99 the entry still appears.
                    if (shelves.size() >= 100) {
                        menuPanel.findViewById(R.id.linear_move_create).setVisibility(View.GONE);
                    }
                    // Added as the last child of rootLayout so it draws above everything else,
                    // then slid up from the bottom edge by slidePanelOut.
                    rootLayout.addView(menuPanel);
                    slidePanelOut(menuPanel, 4);
                }
            } else {
                hideMenuPanel();
            }
        } else {
            DebugLog.log();
            DebugLog.log();
            if (menuPanel == null) {
                DebugLog.log();
                if (menuPanel == null) {
                    // Each of the six entries gets the same MainButtonClickListener, so that
                    // listener receives the tapped view and its id.
                    menuPanel = (ViewGroup) inflater.inflate(R.layout.layout_menu_main, null);

                    MainButtonClickListener buttonListener = new MainButtonClickListener(this);
                    for (int id : new int[] {
                            R.id.linear_menu_add, R.id.linear_menu_create, R.id.linear_menu_login,
                            R.id.linear_menu_aozora, R.id.linear_menu_settings, R.id.linear_menu_info }) {
                        menuPanel.findViewById(id).setOnClickListener(buttonListener);
                    }

                    rootLayout.addView(menuPanel);
                    slidePanelOut(menuPanel, 4);
                }
            } else {
                hideMenuPanel();
            }
        }
    }

    public final void openMarket() {
        DebugLog.log();
        Uri uri = Uri.parse("market://search?q=zip");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Starts another activity of this app by its class; openScreenWithExtra below adds one string
     * extra under the given key.
     */
    public final void openScreen(Class clas) {
        Intent intent = new Intent(this, clas);
        startActivity(intent);
    }

    public final void openScreenWithExtra(Class clas, String key, String value) {
        Intent intent = new Intent(this, clas);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * Switches the main view. With sub true it shows a loading spinner and posts a ModeSwitchTask
     * for the mode to the main thread handler, so the task runs after the current event has
     * returned. With sub false it closes the detail, shelf and filter panels, stops the download
     * progress refresh, resets the title and all three tabs, renders the view for the mode and
     * saves the mode in settings.
     */
    protected final void setMainMode(String mode, boolean sub) {
        DebugLog.log();

    if (sub) {
      // The spinner is created only while progressDialog is null. A second call with sub true
      // while the spinner exists only posts another task.
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_loading_now));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnKeyListener(new BackKeyDialogListener(this));
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setOnDismissListener(new DialogDismissListener(this));
        progressDialog.show();
      }

      handler.post(new ModeSwitchTask(this, mode));
    } else {
      hideDetailPanel();
      hideShelfPanel();
      // reload false discards filter edits: when panels were open, removeFilterPanels reloads
      // settings from the store. titleText and the view below then read the saved settings, not
      // unsaved edits.
      removeFilterPanels(false, false);

      // Stopped before any view is rebuilt. showDownloadView calls DownloadProgressView.init again
      // when the user is logged in.
      DownloadProgressView.stopRefresh();

      titleText.setText(settings.getDisplayName());

      gridTabIcon.setImageResource(R.drawable.tab_grid);
      gridTabCheck.setChecked(false);
      listTabIcon.setImageResource(R.drawable.tab_list);
      listTabCheck.setChecked(false);
      downloadTabIcon.setImageResource(R.drawable.tab_download);
      downloadTabCheck.setChecked(false);

      // The mode constant is compared from the left side, so a null mode takes the default branch
      // instead of throwing.
      if ("MainModeDownload".equals(mode)) {
          showDownloadView();
      } else if ("MainModeList".equals(mode)) {
          showListView();
      } else {
          // Any unknown or null mode falls back to the shelf grid, and the corrected name is what
          // gets saved: a stored "MainModeFoo" is replaced by "MainModeShelf".
          mode = "MainModeShelf";
          showGridView();
      }

      settings.mainMode = mode;
      AppSettingsStore.saveSettings(getApplicationContext(), settings);
    }
  }

  /**
   * Builds the detail panel for one content item, replacing any existing panel, and adds it to
   * detailPanelContainer. The cover is read from the user cover directory under the item key; when
   * no bitmap loads, the image is hidden but keeps its space. All four action views share one
   * BookActionClickListener bound to this item. Download and play are greyed and disabled
   * according to the item's flags and the login state, and attribute rows follow the order of
   * CatalogTables.releaseSearchFilters.
   */
  protected final void showItemDetail(Content file) {
        DebugLog.log();

        if (detailPanel != null) {
            ViewGroup parent = (ViewGroup) detailPanel.getParent();
            if (parent != null) {
                parent.removeView(detailPanel);
            }
            detailPanel = null;
        }

        // Inflated without a parent, so the full-size layout params are supplied when the panel is
        // added to its container at the end.
        detailPanel = (ViewGroup) inflater.inflate(R.layout.layout_detail_file, null);
        BookActionClickListener listener = new BookActionClickListener(this, file);
        ImageView imageIcon = (ImageView) detailPanel.findViewById(R.id.image_cover);
        TextView textTitle = (TextView) detailPanel.findViewById(R.id.text_title);
        ViewGroup linearDetail = (ViewGroup) detailPanel.findViewById(R.id.linear_detail);
        TextView textDownload = (TextView) detailPanel.findViewById(R.id.text_download);
        TextView textPlay = (TextView) detailPanel.findViewById(R.id.text_play);
        TextView textShelf = (TextView) detailPanel.findViewById(R.id.text_shelf);
        TextView textDelete = (TextView) detailPanel.findViewById(R.id.text_delete);
        String dir = StoragePaths.getUserCoverDir(this.getApplicationContext());
        Bitmap bitmap = FileHelper.loadBitmap(dir + "/" + file.getKey());
        imageIcon.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
        imageIcon.setImageBitmap(bitmap);

        if (file.attributes.containsKey("title")) {
            textTitle.setText((CharSequence) file.attributes.get("title"));
        }

        textDownload.setOnClickListener(listener);
        textPlay.setOnClickListener(listener);
        textShelf.setOnClickListener(listener);
        textDelete.setOnClickListener(listener);

        DebugLog.log();
        // Synchronized on the item object, so these flag reads do not interleave with other code
        // that synchronizes on the same item. Download stays enabled only for an item that is both
        // downloaded and locked, and play only for one that is both favorite and expired.
        synchronized (file) {
            boolean exist = false;
            if (file.downloaded && file.locked) {
                exist = true;
            }
            if (!exist) {
                textDownload.setTextColor(getResources().getColor(R.color.defaultTextDisabled));
                textDownload.setEnabled(false);
            }

            DebugLog.log();
            exist = false;
            if (file.favorite && file.expired) {
                exist = true;
            }
            if (!exist) {
                textPlay.setTextColor(getResources().getColor(R.color.defaultTextDisabled));
                textPlay.setEnabled(false);
            }
        }

        // When the user is logged out, download is disabled whatever the flags above allowed.
        if (!settings.loginFlag) {
            textDownload.setTextColor(getResources().getColor(R.color.defaultTextDisabled));
            textDownload.setEnabled(false);
        }

        View viewLine = null;
        // Each attribute present in the item gets a row labelled with the third field of its
        // filter. viewLine ends up pointing at the divider of the last row added.
        for (StringTriple search : CatalogTables.releaseSearchFilters) {
            if (file.attributes.containsKey(search.name)) {
                ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_detail_attribute, null);
                TextView textName = (TextView) group.findViewById(R.id.text_attribute_name);
                TextView textValue = (TextView) group.findViewById(R.id.text_attribute_value);
                viewLine = group.findViewById(R.id.line_divide);
                textName.setText(search.third);
                textValue.setText((CharSequence) file.attributes.get(search.name));
                // The comment attribute replaces the name and value pair with a single caption
                // that shows the comment text.
                if ("comment".equals(search.name)) {
                    textName.setVisibility(View.GONE);
                    textValue.setVisibility(View.GONE);
                    TextView textCaption = (TextView) group.findViewById(R.id.text_attribute_caption);
                    textCaption.setVisibility(View.VISIBLE);
                    textCaption.setText((CharSequence) file.attributes.get(search.name));
                }
                linearDetail.addView(group);
            }
        }

        // the last attribute row needs no divider
        if (viewLine != null) {
            viewLine.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        detailPanelContainer.addView(detailPanel, param);
    }

    /**
     * Queues one file entry of the item, chosen by its position drmIndex in file.files, then
     * switches to the download view through the spinner path of setMainMode.
     */
    protected final void downloadItem(Content file, int drmIndex) {
        DebugLog.log();
        DownloadManager.enqueue(this.getApplicationContext(), file, drmIndex);
        setMainMode("MainModeDownload", true);
    }

    /**
     * Shows the setting, remove and delete entries for a shelf. All three send their clicks to one
     * ItemMenuClickListener bound to the folder.
     */
    protected final void showShelfOptions(Folder folder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_dialog_shelf_option, null, false);

        View viewShelfSetting = group.findViewById(R.id.item_shelf_setting);
        View viewShelfRemove = group.findViewById(R.id.item_shelf_remove);
        View viewShelfDelete = group.findViewById(R.id.item_shelf_delete);
        ItemMenuClickListener listener = new ItemMenuClickListener(this, folder);

        viewShelfSetting.setOnClickListener(listener);
        viewShelfRemove.setOnClickListener(listener);
        viewShelfDelete.setOnClickListener(listener);

        builder.setView(group);
        builder.setNeutralButton(R.string.dialog_neutral, null);

        shelfOptionsDialog = builder.create();
        shelfOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shelfOptionsDialog.setOnDismissListener(new ItemMenuDismissListener(this));
        shelfOptionsDialog.show();
    }

    /**
     * Opens the first filter level: a keyword field, a refresh entry and one tab for each site
     * that has contents. The call is refused only in download mode when neither the shelf panel
     * nor the detail panel is open; in that case the filter checkbox is unchecked. If a filter
     * panel already exists, the call only checks the box. Otherwise it builds the panel, pushes it
     * at index 0 and checks the box.
     */
    protected final void showFilterPanel(boolean disable) {
        DebugLog.log();

        if (!"MainModeDownload".equals(settings.mainMode) || shelfPanel != null || detailPanel != null) {
            if (filterPanels.size() <= 0) {
                ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_shelf_select, null);
                ViewGroup contentSelection = (ViewGroup) group.findViewById(R.id.linear_content_selection);
                EditText textKeyword = (EditText) group.findViewById(R.id.edit_keyword);
                View viewClear = group.findViewById(R.id.image_shelf_clear);
                View viewSearch = group.findViewById(R.id.image_shelf_search);

                // A search keyword saved earlier is restored into the field.
                if (settings.filterSearchText != null) {
                    textKeyword.setText(settings.filterSearchText);
                }

                SearchButtonClickListener searchListener = new SearchButtonClickListener(this, textKeyword);
                viewClear.setOnClickListener(searchListener);
                viewSearch.setOnClickListener(searchListener);
                ModeSelectClickListener modeListener = new ModeSelectClickListener(this);
                RefreshClickListener refreshListener = new RefreshClickListener(this);
                group.findViewById(R.id.linear_refresh).setOnClickListener(refreshListener);

                // ContentFilter.getSites returns the ids of sites found among categoryIds. Each id
                // indexes CatalogTables.tabIcons, whose second field is the label.
                ArrayList<Integer> sites = ContentFilter.getSites(categoryIds);
                for (int id : sites) {
                    DebugLog.log();

                    IntRange range = CatalogTables.tabIcons[id];
                    ViewGroup tab = (ViewGroup) inflater.inflate(R.layout.layout_shelf_tab, null);
                    // The tab view id is the site id, which is the only value that tells
                    // ModeSelectClickListener which tab was tapped.
                    tab.setId(id);
                    tab.setOnClickListener(modeListener);
                    TextView tabText = (TextView) tab.findViewById(R.id.text_shelf_tab);
                    tabText.setText(range.second);
                    contentSelection.addView(tab);
                }

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                // With disable false, the right margin equals screenWidth. Inside a container no
                // wider than the screen, the panel therefore gets no width until handleSwipe lays
                // it out from 0 to screenWidth. With disable true it fills the container straight
                // away.
                param.setMargins(0, 0, disable ? 0 : screenWidth, 0);
                filterContainer.addView(group, param);

                // Pushed at index 0, the top of the stack, and added as the container's last
                // child, so both orders agree on which panel is newest.
                filterPanels.add(0, group);
                filterCheckBox.setChecked(true);
            } else {
                filterCheckBox.setChecked(true);
            }
        } else {
            filterCheckBox.setChecked(false);
        }
    }

    /**
     * Closes every filter panel and either commits or discards the filter edits. It returns false
     * and changes nothing when no panel is open or filterLocked is set. With animation, the top
     * panel slides left and its ReloadCallback receives the reload flag, while the other panels
     * are detached at once. reload true saves settings; reload false replaces settings with the
     * stored copy, dropping any edits made while the panels were open.
     */
    protected final boolean removeFilterPanels(boolean animation, boolean reload) {
        DebugLog.log();

        boolean shown = false;

        if (filterPanels.size() <= 0) {
        } else if (filterLocked) {
        } else {
            shown = true;
            if (animation) {
                // The top panel is taken off the list before the loop, so the loop does not detach
                // it and it stays in its parent while it slides.
                ViewGroup group = (ViewGroup) filterPanels.remove(0);
                slidePanelOutThen(group, 1, new ReloadCallback(this, reload));
            }

            for (ViewGroup group : (ArrayList<ViewGroup>) filterPanels) {
                ViewGroup parent = (ViewGroup) group.getParent();
                if (parent != null) {
                    parent.removeView(group);
                }
            }
            filterPanels.clear();

            Context context = this.getApplicationContext();
            // This choice is the commit point for filter settings. Every call that passes false,
            // such as setMainMode, showShelfPanel and onPause, throws unsaved changes away.
            if (reload) {
                AppSettingsStore.saveSettings(context, settings);
            } else {
                settings = AppSettingsStore.loadSettings(context);
            }
            // The checkbox is unchecked only when panels were actually closed. With a locked or
            // empty stack it keeps its state.
            filterCheckBox.setChecked(false);
        }
        return shown;

    }

    /**
     * Chooses the items to show, then renders them four to a row. Search text takes priority over
     * a folder filter, and a folder filter over the site, category, subcategory and mask filter. A
     * folder id that is no longer found among shelves is reset to 0 and saved, and the mask filter
     * is used instead. The header icon and name, the sort spinner and the sort order all come from
     * the same filter values.
     */
    protected final void showGridView() {
        DebugLog.log();

        int siteId = settings.filterSiteId;
        int categoryId = settings.filterCategoryId;
        int subCategoryId = settings.filterSubCategoryId;
        int maskId = settings.filterMaskId;
        String maskText = settings.filterMaskText;
        int folderId = settings.filterFolderId;
        int sortId = settings.filterSortId;
        String searchText = settings.filterSearchText;

        if (searchText != null) {
            // A search covers every subcategory of the chosen site and ignores the category, mask
            // and folder fields.
            this.displayList = ContentFilter.searchInSubCategory(this.categoryIds, searchText, siteId);
        } else if (folderId > 0) {
            Folder folder = FolderStore.findFolderById(shelves, folderId);
            if (folder != null) {
                this.displayList = ContentFilter.getSubCategoryList(shelves, folderId);
            } else {
                // The local copy is reset too, so the header code below takes the category branch
                // instead of looking up the missing folder again.
                folderId = 0;
                settings.filterFolderId = 0;
                Context context = this.getApplicationContext();
                AppSettingsStore.saveSettings(context, settings);

                this.displayList = ContentFilter.filterByMask(this.categoryIds, siteId, categoryId, subCategoryId, maskId, maskText);
            }
        } else {
            this.displayList = ContentFilter.filterByMask(this.categoryIds, siteId, categoryId, subCategoryId, maskId, maskText);
        }

        gridTabIcon.setImageResource(R.drawable.tab_grid_selected);
        gridTabCheck.setChecked(true);
        this.contentLayout.removeAllViews();
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_grid_view, null);
        ScrollView scroll = (ScrollView) group.findViewById(R.id.scroll_grid);
        ViewGroup linearList = (ViewGroup) group.findViewById(R.id.linear_grid_list);
        scroll.setOnTouchListener(new MainTouchListener(this));
        linearList.removeAllViews();

        ImageView gridIcon = (ImageView) group.findViewById(R.id.image_grid_icon);
        TextView gridName = (TextView) group.findViewById(R.id.text_grid_name);
        Spinner gridSort = (Spinner) group.findViewById(R.id.spinner_grid_sort);
        IntPoint point = null;
        // A subcategory of 0 means none is chosen, so the category entry is used. x is the
        // drawable, where 0 means no icon, and y is the label string.
        if (subCategoryId == 0) {
            point = CatalogTables.categoryDrawables[categoryId];
        } else {
            point = CatalogTables.subCategoryDrawables[subCategoryId];
        }
        gridIcon.setImageResource(point.x);
        gridIcon.setVisibility(point.x == 0 ? View.GONE : View.VISIBLE);
        if (searchText != null) {
            gridName.setText(searchText);
        } else if (folderId > 0) {
            Folder folder = FolderStore.findFolderById(shelves, folderId);
            gridName.setText(folder.name);
        } else {
            gridName.setText(point.y);
        }

        // The spinner lists only the sort options returned for these items, as indexes into
        // shortSearchFilters, and preselects the position whose index equals the saved sortId.
        // With arr [0, 3, 5] and sortId 3, position 1 is selected; if sortId is not in arr, no
        // position is preselected.
        if (this.displayList.size() > 0) {
            ArrayList<Integer> arr = ContentFilter.getOptionIndexes(this.displayList, siteId, categoryId, subCategoryId, maskId, maskText);
            Context context = this.getApplicationContext();
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.layout_grid_sort);
            for (int id : arr) {
                adapter.add(CatalogTables.shortSearchFilters[id].third);
            }
            gridSort.setAdapter(adapter);
            gridSort.setOnItemSelectedListener(new GridSortSelectionListener(this, arr));
            for (int i = 0; i < arr.size(); i++) {
                if (sortId == (Integer) arr.get(i)) {
                    gridSort.setSelection(i);
                    break;
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the header laid out the same way when there are no
            // items.
            gridSort.setVisibility(View.INVISIBLE);
        }

        // The sort uses the saved sortId even when the spinner did not offer that option.
        ContentFilter.sortBy(this.displayList, CatalogTables.shortSearchFilters[sortId].name);

        BookClickListener contentListener = new BookClickListener(this);
        BookLongClickListener contentLongListener = new BookLongClickListener(this);
        int[] ids = { R.id.linear_grid_cell1, R.id.linear_grid_cell2, R.id.linear_grid_cell3, R.id.linear_grid_cell4 };

        // at least four rows are always shown
        int num = (this.displayList.size() - 1) / 4 + 1;
        // The row count is the ceiling of size over four. 17 items give 16/4+1 = 5 rows with three
        // empty cells. 0 items give -1/4+1 = 1, because integer division truncates toward zero,
        // and that is then raised to 4.
        if (num < 4) {
            num = 4;
        }
        DebugLog.log();
        int row = 0;
        for (int i = 0; i < num; i++) {
            ViewGroup linearRow = (ViewGroup) inflater.inflate(R.layout.layout_grid_row, null);
            for (int id = 0; id < ids.length; id++) {
                ViewGroup cell = (ViewGroup) linearRow.findViewById(ids[id]);
                // row counts items, not grid rows. Cells past the end of the list become
                // INVISIBLE, so short rows keep their four columns aligned.
                if (row >= this.displayList.size()) {
                    cell.setVisibility(View.INVISIBLE);
                } else {
                    Content file = (Content) this.displayList.get(row++);
                    ImageView imageIcon = (ImageView) cell.findViewById(R.id.image_grid_cover);
                    TextView textTitle = (TextView) cell.findViewById(R.id.text_grid_cover_title);
                    TextView textCategory = (TextView) cell.findViewById(R.id.text_grid_cover_category);

                    // The cover is loaded from disk separately for each cell, under the same key
                    // scheme as the detail panel.
                    String dir = StoragePaths.getUserCoverDir(this.getApplicationContext());
                    Bitmap bitmap = FileHelper.loadBitmap(dir + "/" + file.getKey());
                    imageIcon.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
                    imageIcon.setImageBitmap(bitmap);
                    // Items not marked favorite show their cover at half opacity, 128 out of 255.
                    imageIcon.setAlpha(file.favorite ? 255 : 128);

                    textTitle.setText((CharSequence) file.attributes.get("title"));
                    textCategory.setText((CharSequence) file.attributes.get("category"));

                    // The item index becomes the cell id, which is the only per-item value the
                    // cell carries to BookClickListener and BookLongClickListener.
                    cell.setId(file.index);
                    cell.setOnClickListener(contentListener);
                    cell.setOnLongClickListener(contentLongListener);
                }
            }
            linearList.addView(linearRow);
        }

        this.contentLayout.addView(group);
    }

    /**
     * Asks before removing an item. Inside a folder filter it asks only when that folder holds the
     * item, and it uses the remove message; outside a folder it uses the delete message. The
     * positive button sends the item to DeleteOrStartClickListener.
     */
    protected final void confirmRemoveItem(Content file) {
        boolean show = true;
        if (settings.filterFolderId > 0 && !FolderStore.findFolderById(shelves, settings.filterFolderId).files.contains(file)) {
            show = false;
        }
        if (show) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(settings.filterFolderId > 0 ? R.string.dialog_delete_remove : R.string.dialog_delete_delete);
            builder.setNeutralButton(R.string.dialog_neutral, null);
            builder.setPositiveButton(R.string.dialog_positive, new DeleteOrStartClickListener(this, file));

            AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    }

    /**
     * Opens one file entry of an item. For a DRM entry, the ids of the item and entry are saved
     * into the play fields of settings first. The play type then picks the video screen or the
     * book screen; any other type opens an external app when both package_name and class_name
     * attributes exist, and the file itself otherwise. A non-DRM entry is opened as a file under
     * the user root directory.
     */
    protected final void playItem(Content file, int drmIndex) {
        DebugLog.log();

        // drmIndex is a position in file.files, the same index the play menu gives each of its
        // rows.
        DownloadItem drm = (DownloadItem) file.files.get(drmIndex);
        Context context = this.getApplicationContext();
        if (drm.isDrm) {
            settings.playCompanyId = file.serviceId;
            settings.playWebsiteId = file.contentId;
            settings.playContentId = file.fileId;
            settings.playPriceId = file.partNo;
            settings.playDownloadId = drm.downloadId;
            settings.playContentDrmName = drm.drmName;
            // The settings are saved before any screen opens, so the saved store already holds the
            // play ids when the next activity starts.
            AppSettingsStore.saveSettings(context, settings);

            if (file.playType == PlayType.PlayTypeVideo) {
                openScreen(ActivityVideo.class);
            } else if (file.playType == PlayType.PlayTypeBook) {
                openScreen(ActivityBook.class);
            } else {
                String fileName = StoragePaths.getUserRootDir(context) + "/" + drm.fileName;
                String packageName = null;
                if (file.attributes.containsKey("package_name")) {
                    packageName = (String) file.attributes.get("package_name");
                }
                String className = null;
                if (file.attributes.containsKey("class_name")) {
                    className = (String) file.attributes.get("class_name");
                }
                // Both attributes are required; with only one of them present, the file is opened
                // through openFile.
                if (packageName != null && className != null) {
                    openApplication(packageName, className, fileName);
                } else {
                    openFile(fileName);
                }
            }
        } else {
            // openFile adds FileHelper.storageRoot only when the path does not already start with
            // it.
            openFile(StoragePaths.getUserRootDir(context) + "/" + drm.fileName);
        }
    }

    /**
     * Prompts for a new shelf name, prefilled with the current one. RenameClickListener receives
     * the field and the folder. RefreshOnDismissListener runs on every dismissal, whether or not
     * the name was confirmed.
     */
    protected final void renameShelf(Folder folder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_dialog_shelf_name, null, false);

        EditText textName = (EditText) group.findViewById(R.id.edit_shelf_name);
        textName.setText(folder.name);

        builder.setView(group);
        builder.setPositiveButton(R.string.dialog_positive, new RenameClickListener(this, textName, folder));

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new RefreshOnDismissListener(this));
        dialog.show();
    }

    /**
     * Chooses items, header and sort spinner the same way as showGridView, but renders one row per
     * item with no padding rows. The scroll view uses TouchGestureListener and the spinner uses
     * ListSortSelectionListener. Each row also shows the update date, a downloaded or
     * not-downloaded status and, for items not marked favorite that have one, the size attribute.
     */
    protected final void showListView() {
        DebugLog.log();

        int siteId = settings.filterSiteId;
        int categoryId = settings.filterCategoryId;
        int subCategoryId = settings.filterSubCategoryId;
        int maskId = settings.filterMaskId;
        String maskText = settings.filterMaskText;
        int folderId = settings.filterFolderId;
        int sortId = settings.filterSortId;
        String searchText = settings.filterSearchText;

        if (searchText != null) {
            this.displayList = ContentFilter.searchInSubCategory(this.categoryIds, searchText, siteId);
        } else if (folderId > 0) {
            Folder folder = FolderStore.findFolderById(shelves, folderId);
            if (folder != null) {
                this.displayList = ContentFilter.getSubCategoryList(shelves, folderId);
            } else {
                folderId = 0;
                settings.filterFolderId = 0;
                Context context = this.getApplicationContext();
                AppSettingsStore.saveSettings(context, settings);

                this.displayList = ContentFilter.filterByMask(this.categoryIds, siteId, categoryId, subCategoryId, maskId, maskText);
            }
        } else {
            this.displayList = ContentFilter.filterByMask(this.categoryIds, siteId, categoryId, subCategoryId, maskId, maskText);
        }

        listTabIcon.setImageResource(R.drawable.tab_list_selected);
        listTabCheck.setChecked(true);
        this.contentLayout.removeAllViews();
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_list_view, null);
        ScrollView scroll = (ScrollView) group.findViewById(R.id.scroll_list);
        ViewGroup linearList = (ViewGroup) group.findViewById(R.id.linear_content_list);
        // This view uses TouchGestureListener on its scroll view, where the grid and download
        // views use MainTouchListener.
        scroll.setOnTouchListener(new TouchGestureListener(this));
        linearList.removeAllViews();

        ImageView gridIcon = (ImageView) group.findViewById(R.id.image_grid_icon);
        TextView gridName = (TextView) group.findViewById(R.id.text_grid_name);
        Spinner gridSort = (Spinner) group.findViewById(R.id.spinner_grid_sort);
        IntPoint point = null;
        if (subCategoryId == 0) {
            point = CatalogTables.categoryDrawables[categoryId];
        } else {
            point = CatalogTables.subCategoryDrawables[subCategoryId];
        }
        gridIcon.setImageResource(point.x);
        gridIcon.setVisibility(point.x == 0 ? View.GONE : View.VISIBLE);
        if (searchText != null) {
            gridName.setText(searchText);
        } else if (folderId > 0) {
            Folder folder = FolderStore.findFolderById(shelves, folderId);
            gridName.setText(folder.name);
        } else {
            gridName.setText(point.y);
        }

        if (this.displayList.size() > 0) {
            ArrayList<Integer> arr = ContentFilter.getOptionIndexes(this.displayList, siteId, categoryId, subCategoryId, maskId, maskText);
            Context context = this.getApplicationContext();
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.layout_grid_sort);
            for (int id : arr) {
                adapter.add(CatalogTables.shortSearchFilters[id].third);
            }
            gridSort.setAdapter(adapter);
            gridSort.setOnItemSelectedListener(new ListSortSelectionListener(this, arr));
            for (int i = 0; i < arr.size(); i++) {
                if (sortId == (Integer) arr.get(i)) {
                    gridSort.setSelection(i);
                    break;
                }
            }
        } else {
            gridSort.setVisibility(View.INVISIBLE);
        }

        ContentFilter.sortBy(this.displayList, CatalogTables.shortSearchFilters[sortId].name);

        MainItemClickListener contentListener = new MainItemClickListener(this);
        ItemLongClickListener contentLongListener = new ItemLongClickListener(this);
        Context context = this.getApplicationContext();

        // One row per item; an empty list leaves the list area blank, since no padding rows are
        // added here.
        for (int row = 0; row < this.displayList.size(); row++) {
            ViewGroup listRow = (ViewGroup) inflater.inflate(R.layout.layout_list_row, null);
            Content file = (Content) this.displayList.get(row);
            ImageView imageIcon = (ImageView) listRow.findViewById(R.id.image_list_cover);
            TextView textTitle = (TextView) listRow.findViewById(R.id.text_list_cover_title);
            TextView textCategory = (TextView) listRow.findViewById(R.id.text_list_cover_category);
            TextView textDate = (TextView) listRow.findViewById(R.id.text_list_cover_date);
            TextView textStatus = (TextView) listRow.findViewById(R.id.text_list_cover_status);
            TextView textSize = (TextView) listRow.findViewById(R.id.text_list_cover_size);

            String dir = StoragePaths.getUserCoverDir(context);
            Bitmap bitmap = FileHelper.loadBitmap(dir + "/" + file.getKey());
            imageIcon.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
            imageIcon.setImageBitmap(bitmap);
            imageIcon.setAlpha(file.favorite ? 255 : 128);

            textTitle.setText((CharSequence) file.attributes.get("title"));
            textCategory.setText((CharSequence) file.attributes.get("category"));
            textDate.setText((CharSequence) file.attributes.get("update"));
            // Favorite items are labelled downloaded. Their size text is set, but the view is
            // hidden, so only the other items display a size.
            if (file.favorite) {
                textStatus.setText(R.string.content_downloaded);
                if (file.attributes.containsKey("size")) {
                    textSize.setText((CharSequence) file.attributes.get("size"));
                }
                textSize.setVisibility(View.GONE);
            } else {
                textStatus.setText(R.string.content_no_downloaded);
                if (file.attributes.containsKey("size")) {
                    textSize.setText((CharSequence) file.attributes.get("size"));
                    textSize.setVisibility(View.VISIBLE);
                } else {
                    textSize.setVisibility(View.GONE);
                }
            }

            // The item index becomes the row id, which is the only per-item value the row carries
            // to its click and long-click listeners.
            listRow.setId(file.index);
            listRow.setOnClickListener(contentListener);
            listRow.setOnLongClickListener(contentLongListener);
            linearList.addView(listRow);
        }

        this.contentLayout.addView(group);
    }

    /**
     * Lists every file entry of the item as a dialog row whose view id is its position in
     * file.files, which is what GridItemClickListener receives. A row is active, in white, only
     * when the entry is resumable, judged by drmResumable for DRM entries and by fileResumable for
     * others. Inactive rows are grey and have no listener. The dialog is built only while
     * playMenuDialog is null.
     */
    protected final void showPlayMenu(Content file) {
        if (playMenuDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            GridItemClickListener listener = new GridItemClickListener(this, file);
            Context context = this.getApplicationContext();
            LinearLayout linear = new LinearLayout(context);
            linear.setOrientation(LinearLayout.VERTICAL);

            if (file.attributes.containsKey("title")) {
                file.attributes.get("title");
            }

            for (int i = 0; i < file.files.size(); i++) {
                ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_dialog_option_item, null);
                TextView textItem = (TextView) group.findViewById(R.id.text_option_item);
                textItem.setText(((DownloadItem) file.files.get(i)).text);
                textItem.setId(i);

                DownloadItem drm = (DownloadItem) file.files.get(i);
                boolean resumable = false;
                if (drm.isDrm) {
                    if (drm.drmResumable) {
                         resumable = true;
                    }
                } else {
                    if (drm.fileResumable) {
                        resumable = true;
                    }
                }

                if (resumable) {
                    textItem.setOnClickListener(listener);
                    textItem.setTextColor(Color.WHITE);
                } else {
                    textItem.setTextColor(Color.GRAY);
                }

                // The last row hides its divider, so no line is drawn under the final entry.
                if (i == file.files.size() - 1) {
                    View line = (View) group.findViewById(R.id.line_item_divider);
                    line.setVisibility(View.GONE);
                }

                linear.addView(group);
            }

            builder.setView(linear);
            builder.setNeutralButton(R.string.dialog_neutral, null);
            playMenuDialog = builder.create();
            playMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            playMenuDialog.setOnDismissListener(new GridDismissListener(this));
            playMenuDialog.show();
        }
    }

    /**
     * Confirms deleting a shelf. DeleteClickListener receives the folder, and
     * RefreshDismissListener runs whenever the dialog closes.
     */
    protected final void confirmDeleteShelf(Folder folder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_delete_shelf);
        builder.setNeutralButton(R.string.dialog_neutral, null);
        builder.setPositiveButton(R.string.dialog_positive, new DeleteClickListener(this, folder));

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new RefreshDismissListener(this));
        dialog.show();
    }

    /**
     * Renders the download queue. A row is built for every item in the four queue lists, and each
     * row's controls carry the queue item id through their parent's view id. A shared Hashtable
     * maps item ids to rows for the listeners and for DownloadProgressView. When the user is
     * logged in, the progress view is started with that map and shows the current item.
     */
    protected final void showDownloadView() {

        DebugLog.log();
        ArrayList arr = new ArrayList();
        // Each addAll inserts at the front, so the final order is completed, paused, waiting,
        // executing. Lists holding E1, W1, P1 and C1 give [C1, P1, W1, E1].
        arr.addAll(0, this.downloads.executing);
        arr.addAll(0, this.downloads.waiting);
        arr.addAll(0, this.downloads.paused);
        arr.addAll(0, this.downloads.completed);

        downloadTabIcon.setImageResource(R.drawable.tab_download_selected);
        downloadTabCheck.setChecked(true);
        this.contentLayout.removeAllViews();
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_download_view, null);
        View viewNowDownload = group.findViewById(R.id.linear_now_download);
        ScrollView scroll = (ScrollView) group.findViewById(R.id.scroll_download_list);
        ViewGroup linearList = (ViewGroup) group.findViewById(R.id.linear_download_list);
        scroll.setOnTouchListener(new MainTouchListener(this));
        linearList.removeAllViews();

        Hashtable map = new Hashtable();
        DownloadRowClickListener itemListener = new DownloadRowClickListener(this);
        DownloadCancelClickListener removeListener = new DownloadCancelClickListener(this, map, viewNowDownload);
        DownloadPauseClickListener expandListener = new DownloadPauseClickListener(this, map);
        DownloadResumeClickListener collapseListener = new DownloadResumeClickListener(this, map);
        Context context = this.getApplicationContext();

        for (int i = 0; i < arr.size(); i++) {
            ViewGroup linearRow = (ViewGroup) inflater.inflate(R.layout.layout_download_row, null);
            DownloadQueueItem downloadItem = (DownloadQueueItem) arr.get(i);
            Content file = downloadItem.content;
            // drmIndex selects which file entry of the item this queue entry downloads.
            DownloadItem drm = (DownloadItem) file.files.get(downloadItem.drmIndex);

            ViewGroup linearIcon = (ViewGroup) linearRow.findViewById(R.id.linear_download_icon);
            ImageView imageIcon = (ImageView) linearRow.findViewById(R.id.image_download_cover);
            TextView textTitle = (TextView) linearRow.findViewById(R.id.text_download_cover_title);
            TextView textCategory = (TextView) linearRow.findViewById(R.id.text_download_cover_category);
            ProgressBar barStatus = (ProgressBar) linearRow.findViewById(R.id.progress_now_status);
            TextView textCurrent = (TextView) linearRow.findViewById(R.id.text_now_current);
            TextView textSeparator = (TextView) linearRow.findViewById(R.id.text_now_separator);
            TextView textCurrentByte = (TextView) linearRow.findViewById(R.id.text_now_current_byte);
            TextView textTotal = (TextView) linearRow.findViewById(R.id.text_now_total);
            TextView textTotalByte = (TextView) linearRow.findViewById(R.id.text_now_total_byte);
            TextView textWaiting = (TextView) linearRow.findViewById(R.id.text_download_waiting);

            // The icon area takes the queue item id, so DownloadRowClickListener receives the item
            // id, not the content index.
            linearIcon.setId(downloadItem.id);
            linearIcon.setOnClickListener(itemListener);

            String dir = StoragePaths.getUserCoverDir(context);
            Bitmap bitmap = FileHelper.loadBitmap(dir + "/" + file.getKey());
            imageIcon.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
            imageIcon.setImageBitmap(bitmap);
            textTitle.setText((CharSequence) file.attributes.get("title"));
            textCategory.setText((CharSequence) file.attributes.get("category"));

            long current = 0;
            long total = 0;
            String rootDir = StoragePaths.getUserRootDir(context);
            // For a DRM entry, progress comes from SdrmInterface using the item ids and the entry
            // name. For a plain file, the bytes on disk are compared with the expected size.
            if (drm.isDrm) {
                String fileName = drm.drmName;
                current = SdrmInterface.available(rootDir, file.serviceId, file.contentId, file.fileId, fileName);
                total = SdrmInterface.duration(rootDir, file.serviceId, file.contentId, file.fileId, fileName);
            } else {
                String fileName = drm.fileName;
                current = FileHelper.size(rootDir + "/" + fileName);
                total = drm.fileSize;
            }
            DebugLog.log();
            // An unknown size, or nothing received yet, shows 0% and placeholder sizes.
            if (total <= 0 || current <= 0) {
                barStatus.setMax(100);
                barStatus.setProgress(0);
                textCurrent.setText("0%");
                textCurrentByte.setText("--MB");
                textTotalByte.setText("--MB");
            } else if (current < total) {
                // The multiplication is done in long before the int cast, so large files do not
                // overflow: 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35.
                int rate = (int) (current * 100 / total);
                barStatus.setMax(100);
                barStatus.setProgress(rate);
                textCurrent.setText(rate + "%");
                textCurrentByte.setText(current + "byte");
                textTotalByte.setText(total + "byte");
            } else {
                int rate = (int) (current * 100 / total);
                barStatus.setMax(100);
                barStatus.setProgress(rate);
                textCurrent.setText(rate + "%");
                textCurrentByte.setText(current + "byte");
                textTotalByte.setText(total + "byte");
            }

            // Only executing items show the byte counters. Waiting and paused items show the
            // waiting label instead.
            if (downloads.executing.contains(downloadItem)) {
                textCurrent.setVisibility(View.VISIBLE);
                textSeparator.setVisibility(View.VISIBLE);
                textCurrentByte.setVisibility(View.VISIBLE);
                textTotal.setVisibility(View.VISIBLE);
                textTotalByte.setVisibility(View.VISIBLE);
                textWaiting.setVisibility(View.GONE);
            } else {
                textCurrent.setVisibility(View.GONE);
                textSeparator.setVisibility(View.GONE);
                textCurrentByte.setVisibility(View.GONE);
                textTotal.setVisibility(View.GONE);
                textTotalByte.setVisibility(View.GONE);
                textWaiting.setVisibility(View.VISIBLE);
            }

            View imageRemove = linearRow.findViewById(R.id.image_remove);
            imageRemove.setOnClickListener(removeListener);
            // The parent of each control takes the queue item id, so the id can be reached from
            // the tapped view through its parent.
            if (imageRemove.getParent() != null) {
                ((ViewGroup) imageRemove.getParent()).setId(downloadItem.id);
            }
            View imageExpand = linearRow.findViewById(R.id.image_expand);
            imageExpand.setOnClickListener(expandListener);
            if (imageExpand.getParent() != null) {
                ((ViewGroup) imageExpand.getParent()).setId(downloadItem.id);
            }
            View imageCollapse = linearRow.findViewById(R.id.image_collapse);
            imageCollapse.setOnClickListener(collapseListener);
            if (imageCollapse.getParent() != null) {
                ((ViewGroup) imageCollapse.getParent()).setId(downloadItem.id);
            }

            // Completed items get no pause or resume control, and their rows are never added to
            // the list or to the map, so only unfinished items appear.
            if (downloads.completed.contains(downloadItem)) {
                imageExpand.setVisibility(View.GONE);
                imageCollapse.setVisibility(View.GONE);
            } else {
                // Paused items show the collapse view, bound to DownloadResumeClickListener.
                // Waiting and executing items show the expand view, bound to
                // DownloadPauseClickListener.
                if (downloads.paused.contains(downloadItem)) {
                    imageExpand.setVisibility(View.GONE);
                    imageCollapse.setVisibility(View.VISIBLE);
                } else {
                    imageExpand.setVisibility(View.VISIBLE);
                    imageCollapse.setVisibility(View.GONE);
                }

                // When the user is logged out, both controls are hidden for every unfinished item.
                if (!settings.loginFlag) {
                    imageExpand.setVisibility(View.GONE);
                    imageCollapse.setVisibility(View.GONE);
                }

                linearList.addView(linearRow);
                // Keyed by queue item id; DownloadCancelClickListener, DownloadPauseClickListener,
                // DownloadResumeClickListener and DownloadProgressView all receive this same map.
                map.put(downloadItem.id, linearRow);
            }
        }

        this.contentLayout.addView(group);

        // The refresh starts only when the user is logged in. setMainMode and onPause stop it.
        if (settings.loginFlag) {
            DownloadProgressView.init(context, viewNowDownload, map);
            DownloadProgressView.showItem(DownloadManager.getCurrentItem());
        }
    }

    /**
     * Has the same dialog shape as showPlayMenu but uses PageItemClickListener. A row is active
     * when a DRM entry has drmExists, or when a plain entry has fileExists and is not
     * fileResumable.
     */
    protected final void showDownloadMenu(Content file) {
        if (downloadMenuDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            PageItemClickListener listener = new PageItemClickListener(this, file);
            Context context = this.getApplicationContext();
            LinearLayout linear = new LinearLayout(context);
            linear.setOrientation(LinearLayout.VERTICAL);

            if (file.attributes.containsKey("title")) {
                file.attributes.get("title");
            }

            for (int i = 0; i < file.files.size(); i++) {
                ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_dialog_option_item2, null);
                TextView textItem = (TextView) group.findViewById(R.id.text_option_item2);
                textItem.setText(((DownloadItem) file.files.get(i)).text);
                textItem.setId(i);

                DownloadItem drm = (DownloadItem) file.files.get(i);
                boolean resumable = false;
                if (drm.isDrm) {
                    if (drm.drmExists) {
                         resumable = true;
                    }
                } else {
                    if (drm.fileExists) {
                        if (!drm.fileResumable) {
                            resumable = true;
                        }
                    }
                }

                if (resumable) {
                    textItem.setOnClickListener(listener);
                    textItem.setTextColor(Color.WHITE);
                  } else {
                    textItem.setTextColor(Color.GRAY);
                }

                if (i == file.files.size() - 1) {
                    View line = (View) group.findViewById(R.id.line_item_divider2);
                    line.setVisibility(View.GONE);
                }
                linear.addView(group);
            }

            builder.setView(linear);
            builder.setNeutralButton(R.string.dialog_neutral, null);
            downloadMenuDialog = builder.create();
            downloadMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadMenuDialog.setOnDismissListener(new PageDismissListener(this));
            downloadMenuDialog.show();
        }
    }

    /**
     * Handles the back and menu keys itself. A back press closes one layer, in this order: the
     * menu, then one filter level, then the detail panel, then the shelf panel. Only when none of
     * these is open does it show the exit dialog, built once. A menu press toggles the menu. The
     * down events of both keys are consumed. The back up event and every other key go to the
     * default dispatch, and the menu up event is consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DebugLog.log();

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (action == KeyEvent.ACTION_DOWN) {
                // hideMenuPanel returns true when a menu existed, so a back press first only
                // starts hiding the menu.
                if (!hideMenuPanel()) {
                    DebugLog.log();

                    boolean filter = false;
                    if (filterPanels.size() > 0) {
                        filter = true;
                        // Leaving a level clears the setting that level chose. Leaving depth 3
                        // clears the subcategory, and depth 2 clears the category, folder, sort
                        // and search. Leaving the last panel reloads settings from the store,
                        // discarding every unsaved edit, and unchecks the filter box.
                        if (filterPanels.size() == 5) {
                            settings.filterMaskText = null;
                        } else if (filterPanels.size() == 4) {
                            settings.filterMaskId = 0;
                        } else if (filterPanels.size() == 3) {
                            settings.filterSubCategoryId = 0;
                        } else if (filterPanels.size() == 2) {
                            settings.filterCategoryId = 0;
                            settings.filterFolderId = 0;
                            settings.filterSortId = 0;
                            settings.filterSearchText = null;
                        } else if (filterPanels.size() == 1) {
                            Context context = this.getApplicationContext();
                            settings = AppSettingsStore.loadSettings(context);
                            filterCheckBox.setChecked(false);
                        }

                        // Index 0 is the newest panel. It slides out to the left with no callback.
                        ViewGroup panel = (ViewGroup) filterPanels.remove(0);
                        slidePanelOutThen(panel, 1, null);
                    }
                    if (!filter) {
                        // hideDetailPanel is tried first, and hideShelfPanel only when no detail
                        // panel was open, so one press closes one panel.
                        if (!hideDetailPanel() && !hideShelfPanel()) {
                            // The exit dialog is built only while backDialog is null. Its positive
                            // button goes to FinishClickListener.
                            if (backDialog == null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(R.string.dialog_finish_message);
                                builder.setNeutralButton(R.string.dialog_neutral, null);
                                builder.setPositiveButton(R.string.dialog_finish, new FinishClickListener(this));
                                backDialog = builder.create();
                                backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                backDialog.setOnDismissListener(new BackDialogDismissListener(this));
                                backDialog.show();
                            }
                        }
                    }
                }
                break;
            }
            // other back key actions fall through to the default handling
        default:
            // Returns whatever the default dispatch reports for every key not handled above.
            result = super.dispatchKeyEvent(event);
            break;
        // The order of the cases does not matter: the menu case is matched directly, and only the
        // back case can fall into default.
        case KeyEvent.KEYCODE_MENU:
            if (action == KeyEvent.ACTION_DOWN) {
                showMenu();
            }
            break;
        }
        return result;
    }

    /**
     * Pushes the second filter level when fewer than two panels exist, under the same mode check
     * as showFilterPanel. It offers category tabs for the current site, a keyword field and a
     * reload entry. If any shelves exist, it also adds one entry per shelf with the folder id as
     * its view id. Unlike the first level, the panel fills the container with no margin.
     */
    protected final void showAddPanel() {
        DebugLog.log();
        if (!"MainModeDownload".equals(settings.mainMode) || shelfPanel != null || detailPanel != null) {
            if (filterPanels.size() < 2) {
                ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_shelf_add, null);
                ViewGroup contentSelection = (ViewGroup) group.findViewById(R.id.linear_content_add_selection);
                EditText textKeyword = (EditText) group.findViewById(R.id.edit_keyword);
                View viewClear = group.findViewById(R.id.image_shelf_clear);
                View viewSearch = group.findViewById(R.id.image_shelf_search);

                if (settings.filterSearchText != null) {
                    textKeyword.setText(settings.filterSearchText);
                }

                SearchFieldClickListener listener = new SearchFieldClickListener(this, textKeyword);
                viewClear.setOnClickListener(listener);
                viewSearch.setOnClickListener(listener);

                TabSelectClickListener tabListener = new TabSelectClickListener(this);
                ReloadClickListener reloadListener = new ReloadClickListener(this);
                group.findViewById(R.id.linear_reload_reflect).setOnClickListener(reloadListener);

                IntRange siteIcon = CatalogTables.tabIcons[settings.filterSiteId];
                // Categories come from the current filterSiteId, so this level depends on the site
                // chosen in the first panel.
                ArrayList<Integer> categories = ContentFilter.getCategories(this.categoryIds, settings.filterSiteId);
                for (int id : categories) {
                    DebugLog.log();

                    IntRange range = CatalogTables.categoryIcons[id];
                    ViewGroup linearStore = (ViewGroup) inflater.inflate(R.layout.layout_add_tab, null);
                    linearStore.setId(id);
                    linearStore.setOnClickListener(tabListener);
                    ImageView imageIcon = (ImageView) linearStore.findViewById(R.id.image_icon);
                    // A first field of 0 means the category has no icon. The icon stays INVISIBLE
                    // so the labels remain aligned.
                    if (range.first == 0) {
                        imageIcon.setVisibility(View.INVISIBLE);
                    } else {
                        imageIcon.setImageResource(range.first);
                    }
                    TextView textStore = (TextView) linearStore.findViewById(R.id.text_store);
                    // The generic category label is prefixed with the current site's label: site
                    // text and category text are joined from resources with nothing between them.
                    if (range.second == R.string.action_tab_text_category) {
                        Resources resources = getResources();
                        textStore.setText(resources.getString(siteIcon.second) + resources.getString(range.second));
                    } else {
                        textStore.setText(range.second);
                    }
                    contentSelection.addView(linearStore);
                }

                View viewLine = group.findViewById(R.id.line_folder_divide);
                ViewGroup folderLinear = (ViewGroup) group.findViewById(R.id.linear_folder_add);
                // With no shelves, the folder section and its divider are hidden.
                if (this.shelves.size() <= 0) {
                    viewLine.setVisibility(View.GONE);
                    folderLinear.setVisibility(View.GONE);
                } else {
                    CategoryClickListener folderListener = new CategoryClickListener(this);
                    for (int i = 0; i < this.shelves.size(); i++) {
                        Folder folder = (Folder) this.shelves.get(i);

                        ViewGroup linearFolder = (ViewGroup) inflater.inflate(R.layout.layout_add_folder, null);
                        // The folder id becomes the view id, which CategoryClickListener receives
                        // with the tapped entry.
                        linearFolder.setId(folder.id);
                        linearFolder.setOnClickListener(folderListener);
                        TextView textName = (TextView) linearFolder.findViewById(R.id.text_add_folder_name);
                        textName.setText(folder.name);
                        folderLinear.addView(linearFolder);
                    }
                }

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                filterContainer.addView(group, param);

                filterPanels.add(0, group);
            }
        }
    }

    protected final void confirmDeleteItem(Content file) {
        if (deleteItemDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_delete_message);
            builder.setNeutralButton(R.string.dialog_neutral, null);
            builder.setPositiveButton(R.string.dialog_positive, new DeleteItemClickListener(this, file));

            deleteItemDialog = builder.create();
            deleteItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteItemDialog.setOnDismissListener(new DeleteItemDismissListener(this));
            deleteItemDialog.show();
        }
    }

    /**
     * Pushes the third level when fewer than three panels exist. It adds one tab per subcategory
     * of the current site and category, each with the subcategory id as its view id, plus a
     * refresh entry bound to ShelfRefreshClickListener.
     */
    protected final void showSortPanel() {
        DebugLog.log();
        if (!"MainModeDownload".equals(settings.mainMode) || shelfPanel != null || detailPanel != null) {
            if (filterPanels.size() < 3) {
                ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_shelf_sort, null);
                ViewGroup contentSelection = (ViewGroup) group.findViewById(R.id.linear_subsection_selection);

                SortOrderClickListener listener = new SortOrderClickListener(this);
                ShelfRefreshClickListener shelfRefreshListener = new ShelfRefreshClickListener(this);
                group.findViewById(R.id.linear_reflesh).setOnClickListener(shelfRefreshListener);

                IntRange tabRange = CatalogTables.categoryIcons[settings.filterCategoryId];
                ArrayList<Integer> subSections = ContentFilter.getSubCategories(this.categoryIds, settings.filterSiteId, settings.filterCategoryId);
                for (int id : subSections) {
                    DebugLog.log();

                    IntRange range = CatalogTables.subCategoryIcons[id];
                    ViewGroup tab = (ViewGroup) inflater.inflate(R.layout.layout_sort_tab, null);
                    tab.setId(id);
                    tab.setOnClickListener(listener);
                    TextView textStore = (TextView) tab.findViewById(R.id.text_subsection);
                    // Generic subcategory labels are prefixed with the current category's label,
                    // the same way as in showAddPanel.
                    if (range.second == R.string.action_tab_text_subcategory) {
                        Resources resources = this.getResources();
                        textStore.setText(resources.getString(tabRange.second) + resources.getString(range.second));
                    } else {
                        textStore.setText(range.second);
                    }
                    contentSelection.addView(tab);
                }

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                filterContainer.addView(group, param);

                filterPanels.add(0, group);
            }
        }
    }

    /**
     * Ends a horizontal drag over the filter panels and reports whether a swipe used up the
     * gesture. The first call after a drag turns touching into swiping. If filtering is enabled,
     * it animates the newest panel either back to rest or out to the left and returns true.
     * Otherwise it resets every touch and filter flag and returns false. Later calls return the
     * swiping flag unchanged.
     */
    protected final boolean handleSwipe() {
        DebugLog.log();
        boolean swiped = false;

        if (touching) {
            touching = false;
            swiping = true;

            float distanceX = touchX - touchStartX;
            float distanceY = touchY - touchStartY;
            DebugLog.log();

            if (filterEnabled) {
                int releaseX = 0;
                if (filterShowing) {
                    // When the filter is showing, the release point is taken from three quarters
                    // of the width to the left: with screenWidth 480 and a drag of 200, 200 -
                    // 480*3/4 = 200 - 360 = -160.
                    releaseX = (int) distanceX - screenWidth * 3 / 4;
                } else {
                    releaseX = (int) distanceX;
                }
                // The start is clamped so the animation never starts to the right of rest. A
                // rightward drag of 50 with the filter hidden starts at 0.
                if (releaseX > 0) {
                    releaseX = 0;
                }

                DebugLog.log();
                if (filterShowing) {
                    DebugLog.log();

                    ViewClearCallback callback = new ViewClearCallback(this);
                    // Every child except the last, which is the most recently added panel, is
                    // hidden. The last one is laid out at full width before it animates, which
                    // overrides the zero width left by showFilterPanel's margin.
                    for (int i = 0; i < filterContainer.getChildCount(); i++) {
                        if (i < filterContainer.getChildCount() - 1) {
                          filterContainer.getChildAt(i).setVisibility(View.GONE);
                        } else {
                            filterContainer.getChildAt(i).layout(0, 0, screenWidth, filterContainer.getHeight());
                            ViewGroup panel = (ViewGroup) filterContainer.getChildAt(i);

                            DebugLog.log();

                            // Slides from the release point back to 0, so the panel ends in place;
                            // ViewClearCallback is passed to the listener.
                            Animation animation = new TranslateAnimation(releaseX, 0, 0, 0);
                            animation.setFillAfter(true);
                            animation.setFillBefore(true);
                            animation.setFillEnabled(true);
                            animation.setDuration(100);
                            animation.setRepeatCount(0);
                            animation.setAnimationListener(new AnimationClearListener(this, panel, callback));
                            panel.startAnimation(animation);
                        }
                    }
                } else {
                    DebugLog.log();

                    LayoutResetCallback callback = new LayoutResetCallback(this);
                    for (int i = 0; i < filterContainer.getChildCount(); i++) {
                        if (i < filterContainer.getChildCount() - 1) {
                            filterContainer.getChildAt(i).setVisibility(View.GONE);
                        } else {
                            filterContainer.getChildAt(i).layout(0, 0, screenWidth, filterContainer.getHeight());
                            ViewGroup panel = (ViewGroup) filterContainer.getChildAt(i);

                            DebugLog.log();
                            // Slides from the release point to one full width to the left, for
                            // example from -100 to -480, with the removing listener and
                            // LayoutResetCallback.
                            Animation animation = new TranslateAnimation(releaseX, -screenWidth, 0, 0);
                            animation.setFillAfter(true);
                            animation.setFillBefore(true);
                            animation.setFillEnabled(true);
                            animation.setDuration(100);
                            animation.setRepeatCount(0);
                            animation.setAnimationListener(new ViewRemovingAnimationListener(this, panel, callback));
                            panel.startAnimation(animation);
                        }
                    }
                }
                swiped = true;
            } else {
                // With filtering not enabled, every gesture field and flag, including filterLocked
                // and shelfEditing, goes back to zero or false.
                touchX = 0;
                touchY = 0;
                touchStartX = 0;
                touchStartY = 0;
                touching = false;
                swiping = false;
                filterShowing = false;
                filterLocked = false;
                shelfEditing = false;
                filterEnabled = false;
            }
        } else {
            // A call that does not start a swipe reports whether an earlier call already did.
            swiped = swiping;
        }
        return swiped;
    }

    /**
     * Rebuilds the shelf list panel from shelves, replacing any existing one, after closing the
     * filter panels and discarding their edits. Each row's id is the folder id, and all rows share
     * one click listener and one long-click listener.
     */
    protected final void showShelfPanel() {
        DebugLog.log();

        if (shelfPanel != null) {
            ViewGroup parent = (ViewGroup) shelfPanel.getParent();
            if (parent != null) {
                parent.removeView(shelfPanel);
            }
            shelfPanel = null;
        }

        removeFilterPanels(false, false);
        shelfPanel = (ViewGroup) inflater.inflate(R.layout.layout_shelf, null);
        ShelfItemClickListener listener = new ShelfItemClickListener(this);
        ShelfItemLongClickListener listenerLong = new ShelfItemLongClickListener(this);

        ViewGroup linearShelf = (ViewGroup) shelfPanel.findViewById(R.id.linear_shelf);
        for (Folder folder : (ArrayList<Folder>) this.shelves) {
            // In limit mode, shelves with 32 or more files are skipped: a shelf with 31 files is
            // listed and one with 32 is not.
            if (shelfLimitReached && shelfLimitShelf != null) {
                if (folder.files.size() >= 32) {
                    continue;
                }
            }

            ViewGroup shelf = (ViewGroup) inflater.inflate(R.layout.layout_shelf_row, null);
            shelf.setId(folder.id);
            shelf.setOnClickListener(listener);
            shelf.setOnLongClickListener(listenerLong);

            TextView textName = (TextView) shelf.findViewById(R.id.text_shelf_name);
            textName.setText(folder.name);
            // In selecting mode, the selected shelf, compared by object identity, is greyed out.
            if (shelfSelecting && selectedShelf == folder) {
                textName.setTextColor(Color.GRAY);
            }
            linearShelf.addView(shelf);
        }

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        shelfPanelContainer.addView(shelfPanel, param);
    }

    /**
     * Removes the shelf panel and clears its selection and limit state. It returns true when a
     * panel was open, which lets the back key stop after one layer. If the folder filter names a
     * shelf that is no longer in shelves, the filter is reset and saved, and the view is rendered
     * again through the spinner path.
     */
    protected final boolean hideShelfPanel() {
        DebugLog.log();

        boolean hidden = false;
        if (shelfPanel != null) {
            ViewGroup parent = (ViewGroup) shelfPanel.getParent();
            if (parent != null) {
                parent.removeView(shelfPanel);
            }
            shelfPanel = null;
            shelfSelecting = false;
            selectedShelf = null;
            shelfLimitReached = false;
            shelfLimitShelf = null;

            if (settings.filterFolderId > 0) {
                Folder folder = FolderStore.findFolderById(shelves, settings.filterFolderId);
                if (folder == null) {
                    settings.filterFolderId = 0;
                    AppSettingsStore.saveSettings(this.getApplicationContext(), settings);
                    // Re-renders the current mode because the shown items may have come from the
                    // folder that is no longer found.
                    setMainMode(settings.mainMode, true);
                }
            }

            hidden = true;
        }
        return hidden;
    }

    /**
     * Detaches the detail panel if there is one. The return value is true when it was open.
     */
    protected final boolean hideDetailPanel() {
        DebugLog.log();

        boolean hidden = false;
        if (detailPanel != null) {
            ViewGroup parent = (ViewGroup) detailPanel.getParent();
            if (parent != null) {
                parent.removeView(detailPanel);
            }
            detailPanel = null;

            hidden = true;
        }
        return hidden;
    }

    /**
     * Starts sliding the menu down with MainCleanupCallback and returns true when a menu existed.
     * menuPanel itself is not set to null in this method.
     */
    protected final boolean hideMenuPanel() {
        DebugLog.log();

        boolean shown = false;
        if (menuPanel == null) {
        } else {
            shown = true;

            slidePanelOutThen(menuPanel, 4, new MainCleanupCallback(this));
        }
        return shown;
    }

    /**
     * Builds a dialog with monthly and yearly purchase buttons that share one
     * PurchaseDialogClickListener, only while loginDialog is null.
     */
    protected final void showLoginDialog() {
        if (loginDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_dialog_login, null, false);

            View buttonPurchaseMonthly = group.findViewById(R.id.button_purchase_monthly);
            View buttonPurchaseYearly = group.findViewById(R.id.button_purchase_yearly);
            PurchaseDialogClickListener listener = new PurchaseDialogClickListener(this);

            buttonPurchaseMonthly.setOnClickListener(listener);
            buttonPurchaseYearly.setOnClickListener(listener);

            builder.setView(group);
            builder.setNeutralButton(R.string.dialog_neutral, null);

            loginDialog = builder.create();
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginDialog.setOnDismissListener(new PurchaseDialogDismissListener(this));
            loginDialog.show();
        }
    }

    /**
     * Builds a dialog prefilled with the stored login id and password; LoginSaveClickListener
     * receives both fields when the positive button is pressed. It is built only while
     * editShelfDialog is null.
     */
    protected final void showEditShelfDialog() {
        if (editShelfDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            ViewGroup group = (ViewGroup) inflater.inflate(R.layout.layout_dialog_setting, null, false);

            EditText textId = (EditText) group.findViewById(R.id.edit_id);
            EditText textPass = (EditText) group.findViewById(R.id.edit_pass);
            textId.setText(settings.loginId);
            textPass.setText(settings.loginPass);

            builder.setView(group);
            builder.setNeutralButton(R.string.dialog_login_cancel, null);
            builder.setPositiveButton(R.string.dialog_login_login, new LoginSaveClickListener(this, textId, textPass));

            editShelfDialog = builder.create();
            editShelfDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editShelfDialog.setOnDismissListener(new EditShelfDismissListener(this));
            editShelfDialog.show();
        }
    }

    /**
     * Shows the about text followed by the package version name. If the package lookup throws, the
     * about text is shown alone.
     */
    protected final void showAboutDialog() {
        if (aboutDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String versionName = this.getString(R.string.dialog_about);
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                String pkgVersionName = info.versionName;
                versionName = versionName + pkgVersionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.setMessage(versionName);
            builder.setNeutralButton(R.string.dialog_company, null);

            aboutDialog = builder.create();
            aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            aboutDialog.setOnDismissListener(new AboutDismissListener(this));
            aboutDialog.show();
        }
    }

    /**
     * Cancels the loading spinner if it was created. The progressDialog reference is kept here, so
     * setMainMode builds no new spinner while the field stays set.
     */
    protected final void cancelProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Sets up the container layout, the main thread handler, the screen size, the inflater and
     * every view reference. It then wires one MainModeClickListener to the filter checkbox, the
     * title and the tab icons, and installs the overlay's touch interceptor. Loading data and the
     * first rendering wait for onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log();

        setContentView(R.layout.layout_container);

        this.handler = new Handler();

        WindowManager manager = (WindowManager) this.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
        inflater = this.getLayoutInflater();

        rootLayout = (RelativeLayout) findViewById(R.id.linear_base);
        contentLayout = (ViewGroup) findViewById(R.id.linear_main);
        shelfPanelContainer = (ViewGroup) findViewById(R.id.linear_shelf_container);
        detailPanelContainer = (ViewGroup) findViewById(R.id.linear_detail_container);
        filterContainer = (ViewGroup) findViewById(R.id.linear_shelf_add_container);
        overlayView = (WidgetOverlayView) findViewById(R.id.overlay_view);

        filterCheckBox = (CheckBox) findViewById(R.id.check_filter);
        titleIcon = (ImageView) findViewById(R.id.image_title_icon);
        titleBar = findViewById(R.id.linear_title);
        titleText = (TextView) findViewById(R.id.text_main_title);

        gridTabIcon = (ImageView) findViewById(R.id.image_tab_grid);
        gridTabCheck = (CheckedTextView) findViewById(R.id.text_tab_grid);
        listTabIcon = (ImageView) findViewById(R.id.image_tab_list);
        listTabCheck = (CheckedTextView) findViewById(R.id.text_tab_list);
        downloadTabIcon = (ImageView) findViewById(R.id.image_tab_download);
        downloadTabCheck = (CheckedTextView) findViewById(R.id.text_tab_download);

        MainModeClickListener modeListener = new MainModeClickListener(this);
        this.filterCheckBox.setOnClickListener(modeListener);
        titleIcon.setOnClickListener(modeListener);
        titleBar.setOnClickListener(modeListener);
        gridTabIcon.setOnClickListener(modeListener);
        listTabIcon.setOnClickListener(modeListener);
        downloadTabIcon.setOnClickListener(modeListener);

        // The overlay passes its touches to MainTouchHandler, which is constructed with this
        // activity.
        this.overlayListener = new MainTouchHandler(this);
        this.overlayView.setTouchInterceptor(overlayListener);
    }

    /**
     * Returns true with an empty menu, so the options menu stays enabled and onPrepareOptionsMenu
     * is still called. That is where the custom menu panel is toggled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log();
        if (this.handler != null) {
            this.handler = null;
        }
    }

    /**
     * Undoes what onResume sets up: it discards unsaved filter edits, releases DownloadManager,
     * stops the progress refresh and releases the wake lock, so the next resume starts from saved
     * state.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log();

        removeFilterPanels(false, false);
        DownloadManager.release();
        DownloadProgressView.stopRefresh();

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Toggles the custom menu panel each time the platform prepares the options menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        DebugLog.log();
        showMenu();
        return true;
    }

    /**
     * Reloads all data for the stored user on every resume, in dependency order. Settings supply
     * userUniqueId, contents supply categoryIds, and the folders and download queue are built
     * against those ids. The saved main mode is rendered at once, a pending purchase notice is
     * shown once, the wake lock is taken if the setting asks for it, and DownloadManager is
     * initialised last with the loaded queue.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log();

        Context context = this.getApplicationContext();

        this.settings = AppSettingsStore.loadSettings(context);
        this.categoryIds = ContentManager.loadContents(context, settings.userUniqueId);
        this.shelves = FolderStore.loadFolders(context, settings.userUniqueId, categoryIds);
        this.downloads = DownloadStore.loadQueue(context, settings.userUniqueId, categoryIds);
        // sub false renders inline. Because the filter stack is empty here, removeFilterPanels
        // leaves the just-loaded settings alone.
        setMainMode(this.settings.mainMode, false);

        // A purchaseNum of 0 or more marks a pending notice. A positive count is placed before the
        // dialog_purchase_before text, and 0 shows the dialog_purchase_after text.
        if (settings != null && settings.purchaseNum >= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String message = (settings.purchaseNum > 0) ? settings.purchaseNum + getString(R.string.dialog_purchase_before)
                    : getString(R.string.dialog_purchase_after);

            // Set to -1 and saved before the dialog is shown, so the notice appears on only one
            // resume.
            settings.purchaseNum = -1;
            AppSettingsStore.saveSettings(this.getApplicationContext(), settings);

            builder.setMessage(message);
            builder.setNeutralButton(R.string.dialog_close, null);

            AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnDismissListener(new EmptyDismissListener(this));
            dialog.show();
        }

        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the activity is resumed. A
        // lock is acquired only when none is held.
        if (settings.settingBackLight) {
            if (wakeLock == null) {
                PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
                wakeLock.acquire();
            }
        }

        // Initialised after the queue is loaded, so DownloadManager receives the same queue object
        // that showDownloadView reads.
        DownloadManager.initialize(context, settings, this.downloads);
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.log();
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.log();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
