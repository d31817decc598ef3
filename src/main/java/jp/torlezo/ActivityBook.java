/*
 * Displays a book through an SdrmInterface engine, either one page at a time in a WidgetBookPage
 * or in a BookViewPager when settings.bookEffect is on. onCreate loads the settings, the content
 * record and the bookmarks, then builds the view tree. onStart creates and opens the engine for
 * the current playType, applies the display mode and posts a delayed runnable, while onStop
 * destroys the engine and empties the page tables. Every navigation call ends in goToPageIndex,
 * which builds a flat list of (page, coma) positions from the engine on first use, retries after a
 * second while the engine reports no pages, and hands the chosen position to the visible page
 * view. The options overlay and thumbnail panel are added to rootLayout, and the rotate, metadata,
 * display and progress dialogs are kept in fields so that a second request while one exists does
 * nothing.
 */
package jp.torlezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import jp.obneza.SdrmInterface;
import jp.obneza.SdrmInterface$CONTENT_TYPE;

public class ActivityBook extends Activity {
	static final String logTag = ActivityBook.class.getName();

	/**
	 * The three tag words below are looked for as substrings of the engine's first and last tags
	 * in loadBookPages.
	 */
	private static String centerTag = "center";
	private static String leftTag = "left";
	private static String rightTag = "right";
	/**
	 * Exact Build.MODEL matches. On these models onCreate forces bookEffect off and saves it, and
	 * showDisplayDialog hides the page-effect option.
	 */
	private static String[] pinchZoomExclusions = {
		"Nexus 5"
	};

	/**
	 * Created in onStart and set to null in onStop. goToPageIndex schedules a retry only while
	 * this is non-null.
	 */
	protected android.os.Handler handler = null;
	/**
	 * Posted 1000 ms after goToPageIndex finds that the engine has no pages yet.
	 */
	private Runnable retryRunnable = null;
	protected Runnable loadRunnable = null;

	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Screen size in pixels, read from the default display in onCreate and again on every
	 * configuration change.
	 */
	protected int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Holds the Configuration orientation value last passed to setDisplayMode, and is given to the
	 * engine when it decides whether pages are shown as spreads.
	 */
	protected int displayMode = 0;
	protected SdrmInterface sdrmInterface = null;

	private LayoutInflater inflater = null;
	private RelativeLayout rootLayout = null;
	protected RelativeLayout bookLayout = null;
	private LinearLayout normalControlsTop = null;
	private LinearLayout normalControlsBottom = null;
	protected LinearLayout spreadControlsTop = null;
	protected LinearLayout spreadControlsBottom = null;
	private WidgetOverlayView overlayView = null;
	private TextView titleView = null;
	private TextView categoryView = null;
	SeekBar pageSeekBar = null;
	TextView pageNumberView = null;
	private ImageView backButton = null;
	private ImageView forwardButton = null;
	private ImageView overlayButton = null;
	WidgetBookPage bookPageView = null;
	BookViewPager spreadPageView = null;
	/**
	 * One entry for each (page, coma) pair, in engine order. currentPage is an index into this
	 * list, not a page number.
	 */
	ArrayList<BookPageCoordinate> pagePositions = null;

	/**
	 * Maps "page_coma" strings such as "3_1" to the matching entry of pagePositions.
	 */
	private Hashtable positionByKey = null;
	/**
	 * Maps each page number as a string to its coma-0 entry. Its size is the page count shown as
	 * the total in thumbnails.
	 */
	Hashtable firstPositionByPage = null;
	/**
	 * DIRECTION_RIGHT swaps the meaning of turnNextPage and turnPreviousPage, so "next" moves
	 * toward lower indices.
	 */
	String pageDirection = BookViewPager.DIRECTION_LEFT;

	/**
	 * 1 when the first tag contains center, 2 for left or right, 0 until loadBookPages succeeds.
	 * goToPageIndex uses it to align spreads.
	 */
	private int firstPageNum = 0;
	/**
	 * Uses the same 1/2 scheme for the last tag and is handed to spreadPageView with the other
	 * layout values.
	 */
	int lastPageNum = 0;
	int currentPage = 0;
	boolean hasPendingLoad = false;
	boolean controlsVisible = false;
	/**
	 * Reset to 0 on every setControlsVisible call, whether or not the visibility changes.
	 */
	int controlsTimeout = 0;

	/**
	 * 84 dp converted to pixels in onCreate. It is removed from the book height in portrait only.
	 */
	private int infoMenuHeight = 0;
	private boolean isExcludedModel = false;

	AppSettings settings = null;
	private Content bookRecord = null;
	/**
	 * Bookmark objects from TagStore. refreshThumbnails shows one item for each.
	 */
	ArrayList pageEntries = null;

	private ViewGroup thumbnailPanel = null;
	/**
	 * These listeners are created once and reattached by bindControlLayouts to whichever bar pair
	 * is active.
	 */
	private LoadCallback pageCallback = new PageIndicator(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new PageSeekBarListener(this);
	private View.OnClickListener overlayClickListener = new BookFinishClickListener(this);
	private View.OnClickListener backClickListener = new ThumbnailSaveListener(this);
	private View.OnClickListener forwardClickListener = new ThumbnailsOpenClickListener(this);
	private ViewGroup optionsMenuView = null;
	protected AlertDialog rotateDialog = null;
	/**
	 * Starts from settings.bookRotate each time the rotate dialog is built.
	 */
	protected int rotateSelection = 0;
	protected AlertDialog metaDialog = null;
	protected AlertDialog displayDialog = null;
	protected ProgressDialog progressDialog = null;

	/**
	 * Rebuilds the thumbnail list from scratch on every call and does nothing while the panel is
	 * closed.
	 */
	protected final void refreshThumbnails() {
		if (this.thumbnailPanel != null) {
			ViewGroup container = (ViewGroup) (this.thumbnailPanel.findViewById(R.id.thumbnail_list));
			container.removeAllViews();

			ThumbnailsCloseClickListener pageNavListener = new ThumbnailsCloseClickListener(this);
			ThumbnailLongClickListener longClickListener = new ThumbnailLongClickListener(this);
			ThumbnailClickListener clickListener = new ThumbnailClickListener(this);

			// Each item's view id is set to its index in pageEntries, so item i and bookmark i
			// share the same number.
			for (int i = 0; i < this.pageEntries.size(); i++) {
				String coverDir = StoragePaths.getUserCoverDir(this.getApplicationContext());
				String filePath = coverDir + "/" + ((Bookmark) this.pageEntries.get(i)).thumb;
				Bitmap bmp = FileHelper.loadBitmap(filePath);

				String logMsg = "bmp[" + bmp + "]";
				DebugLog.log();

				// Bookmark pages are zero-based, so page 4 in a 120-page book reads "5/120".
				// Before loadBookPages has filled the table, the total shows 0.
				int totalPages = this.firstPositionByPage.size();
				int pageNum = ((Bookmark) this.pageEntries.get(i)).page + 1;
				String pageText = String.valueOf(pageNum) + "/" + String.valueOf(totalPages);
				ViewGroup itemLayout = (ViewGroup) (this.inflater.inflate(R.layout.widget_book_thumbnail, null));

				TextView locationText = (TextView) itemLayout.findViewById(R.id.book_location1);
				ImageView coverImage = (ImageView) itemLayout.findViewById(R.id.book_cover1);
				TextView pageLabel = (TextView) itemLayout.findViewById(R.id.book_position1);

				itemLayout.setId(i);
				itemLayout.setOnClickListener(clickListener);
				itemLayout.setOnLongClickListener(longClickListener);

				locationText.setText(String.valueOf(i + 1));
				// A missing cover file leaves the item in place with an invisible image, keeping
				// the row height.
				coverImage.setVisibility(bmp == null ? View.INVISIBLE : View.VISIBLE);
				coverImage.setImageBitmap(bmp);
				pageLabel.setText(pageText);

				container.addView(itemLayout);
			}

			View prevButton = this.thumbnailPanel.findViewById(R.id.thumbnail_up);
			prevButton.setOnClickListener(pageNavListener);
		}
	}

	/**
	 * Sizes the engine's book area for the orientation, switches between the normal and spread bar
	 * pairs, and redraws the current page.
	 */
	protected final void setDisplayMode(int mode) {
		DebugLog.log();

		if (mode == Configuration.ORIENTATION_LANDSCAPE) {
			this.sdrmInterface.setBookRegion(this.screenWidth, this.screenHeight);
		} else {
			// In portrait the bar height is reserved. For example, 1080x1920 at density 3 gives
			// 252 px, so the region is 1080x1668.
			this.sdrmInterface.setBookRegion(this.screenWidth, this.screenHeight - this.infoMenuHeight);
		}

		this.displayMode = mode;

		if (mode == Configuration.ORIENTATION_LANDSCAPE) {
			this.normalControlsTop.setVisibility(View.GONE);
			this.normalControlsBottom.setVisibility(View.GONE);
			this.spreadControlsTop.setVisibility(View.VISIBLE);
			this.spreadControlsBottom.setVisibility(View.VISIBLE);
			// Rebinding is needed because each bar pair has its own seek bar, buttons and labels,
			// and the fields must point at the visible ones.
			this.bindControlLayouts(this.spreadControlsTop, this.spreadControlsBottom);
		} else {
			this.normalControlsTop.setVisibility(View.VISIBLE);
			this.normalControlsBottom.setVisibility(View.VISIBLE);
			this.spreadControlsTop.setVisibility(View.GONE);
			this.spreadControlsBottom.setVisibility(View.GONE);
			this.bindControlLayouts(this.normalControlsTop, this.normalControlsBottom);
		}

		if (this.settings.bookEffect) {
			this.bookPageView.setVisibility(View.GONE);
			this.spreadPageView.setVisibility(View.VISIBLE);
		} else {
			this.bookPageView.setVisibility(View.VISIBLE);
			this.spreadPageView.setVisibility(View.GONE);
		}

		// Forced so the page is redrawn at the new size even when the index has not changed.
		// Showing the controls then follows.
		this.goToPageIndex(this.currentPage, true);
		this.setControlsVisible(true);
	}

	/**
	 * Builds a "page_coma" key. An unknown pair falls back to index 0, and the flag argument is
	 * not passed on.
	 */
	protected final void goToPagePosition(int page, int coma, boolean flag) {
		String msg = "setComa(" + page + ", " + coma + ", false)";
		DebugLog.log();

		String key = String.valueOf(page) + "_" + String.valueOf(coma);
		if (this.positionByKey.containsKey(key) == false) {
			this.goToPageIndex(0, false);
		} else {
			BookPageCoordinate pageInfo = (BookPageCoordinate) this.positionByKey.get(key);
			this.goToPosition(pageInfo, false);
		}
	}

	/**
	 * The coordinates taken from the two tables are the same instances stored in pagePositions, so
	 * contains and indexOf find them. Any other object falls back to index 0.
	 */
	private void goToPosition(BookPageCoordinate pageInfo, boolean flag) {
		String msg = "setPageComa(" + pageInfo + ", " + flag + ")";
		DebugLog.log();

		if (this.pagePositions.contains(pageInfo) == false) {
			this.goToPageIndex(0, flag);
		} else {
			int pageIndex = this.pagePositions.indexOf(pageInfo);
			this.goToPageIndex(pageIndex, flag);
		}
	}

	/**
	 * Jumps to the coma-0 position of a page number. An unknown page goes to index 0.
	 */
	protected final void goToPage(int page, boolean flag) {
		String msg = "setPage(" + page + ", false)";
		DebugLog.log();

		String key = String.valueOf(page);
		if (this.firstPositionByPage.containsKey(key) == false) {
			this.goToPageIndex(0, false);
		} else {
			BookPageCoordinate pageInfo = (BookPageCoordinate) this.firstPositionByPage.get(key);
			this.goToPosition(pageInfo, false);
		}
	}

	/**
	 * Aligns the target to a spread start when needed, skips the work if the index has not
	 * changed, makes sure the page tables exist, and asks the active view to load the position.
	 * Nothing happens while no engine is open.
	 */
	protected final void goToPageIndex(int targetPage, boolean forceFlip) {
		String msg = "setPageComa(" + targetPage + ", " + forceFlip + ")";
		DebugLog.log();

		if (this.sdrmInterface != null) {
			this.sdrmInterface.setBookSpread(this.displayMode, this.settings.bookSpread);
			boolean isSpread = this.sdrmInterface.isBookSpread(this.displayMode, this.settings.bookSpread);
			String spreadMsg = "spread_flag[" + isSpread + "]";
			DebugLog.log();

			int adjustedPage = targetPage;
			if (isSpread == true) {
				String firstNumMsg = "page_first_num[" + this.firstPageNum + "]";
				DebugLog.log();

				// With firstPageNum 1, index 0 stands alone and spreads start at odd indices, so a
				// target of 4 becomes 3.
				if (this.firstPageNum == 1 && adjustedPage > 0 && (adjustedPage & 1) == 0) {
					adjustedPage--;
				}
				// With firstPageNum 2, spreads start at even indices, so a target of 5 becomes 4.
				// Before the tables are loaded, firstPageNum is 0 and neither rule applies.
				if (this.firstPageNum == 2 && adjustedPage < this.pagePositions.size() && (adjustedPage & 1) == 1) {
					adjustedPage--;
				}
			}

			if (adjustedPage != this.currentPage || forceFlip) {
				// Stored before loading so that the retry, or a later call, works from the
				// requested index even when the engine is not ready.
				this.currentPage = adjustedPage;

				boolean loaded = this.loadBookPages();
				if (loaded == false) {
					if (this.handler != null) {
						// The tables stay empty after a failed load, so the next attempt asks the
						// engine again.
						this.handler.postDelayed(this.retryRunnable, 1000L);
					}
				} else {
					// The progress dialog is shown before the load starts, and pageCallback is
					// handed to the loader.
					this.showProgressDialog();

					if (this.settings.bookEffect) {
						// The pager takes the list index and the spread flag. The single-page view
						// instead takes the engine page and side of that entry.
						this.spreadPageView.loadPages(this.currentPage, forceFlip, isSpread, this.pageCallback);
					} else {
						BookPageCoordinate coords = (BookPageCoordinate) this.pagePositions.get(adjustedPage);
						this.bookPageView.loadPage(coords.pageIndex, coords.pageSide, true, this.pageCallback);
					}
				}
			}
		}
	}

	/**
	 * Calling with the current state changes nothing except resetting the timeout.
	 */
	protected final void setControlsVisible(boolean visible) {
		String msg = "dispControl(" + visible + ")";
		DebugLog.log();

		if (this.controlsVisible == visible) {
			this.controlsTimeout = 0;
		} else {
			this.controlsVisible = visible;
			if (visible) {
				this.controlsTimeout = 0;
				// Only bars that are not GONE are toggled between VISIBLE and INVISIBLE. This way,
				// hiding or showing never brings back the bars that setDisplayMode removed for the
				// other orientation.
				if (this.normalControlsTop.getVisibility() != View.GONE) {
					this.normalControlsTop.setVisibility(View.VISIBLE);
				}
				if (this.normalControlsBottom.getVisibility() != View.GONE) {
					this.normalControlsBottom.setVisibility(View.VISIBLE);
				}
				if (this.spreadControlsTop.getVisibility() != View.GONE) {
					this.spreadControlsTop.setVisibility(View.VISIBLE);
				}
				if (this.spreadControlsBottom.getVisibility() != View.GONE) {
					this.spreadControlsBottom.setVisibility(View.VISIBLE);
				}
			} else {
				this.controlsTimeout = 0;
				if (this.normalControlsTop.getVisibility() != View.GONE) {
					this.normalControlsTop.setVisibility(View.INVISIBLE);
				}
				if (this.normalControlsBottom.getVisibility() != View.GONE) {
					this.normalControlsBottom.setVisibility(View.INVISIBLE);
				}
				if (this.spreadControlsTop.getVisibility() != View.GONE) {
					this.spreadControlsTop.setVisibility(View.INVISIBLE);
				}
				if (this.spreadControlsBottom.getVisibility() != View.GONE) {
					this.spreadControlsBottom.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Fills the three tables, works out firstPageNum, lastPageNum and pageDirection from the
	 * engine's tags, and gives the engine and tables to both page views. Returns false when there
	 * is no engine or it reports zero pages.
	 */
	private boolean loadBookPages() {
		DebugLog.log();

		// The three tables are built once per engine instance (onStop clears them with the engine).
		// After that, this returns true without asking the engine again.
		if (this.pagePositions.size() > 0 && this.positionByKey.size() > 0 && this.firstPositionByPage.size() > 0) {
			return true;
		}

		if (this.sdrmInterface != null) {
			int pageCount = this.sdrmInterface.getBookPage();
			if (pageCount > 0) {
				// For example, page 0 with two comas and page 1 with one gives the positions 0_0,
				// 0_1 and 1_0, and first-position entries for "0" and "1".
				for (int p = 0; p < pageCount; p++) {
					int subCount = this.sdrmInterface.getBookComa(p);
					for (int s = 0; s < subCount; s++) {
						BookPageCoordinate coords = new BookPageCoordinate(this, p, s);
						this.pagePositions.add(coords);

						String key = p + "_" + s;
						this.positionByKey.put(key, coords);

						if (s == 0) {
							this.firstPositionByPage.put(String.valueOf(p), coords);
						}
					}
				}

				String firstTag = this.sdrmInterface.getBookFirstTag();
				String firstTagMsg = "first_tag[" + firstTag + "]";
				DebugLog.log();

				// Tags are matched as substrings in the order center, left, right. A tag
				// containing more than one of these words counts as the first one tested. When
				// none matches, firstPageNum and pageDirection keep their previous values.
				if (firstTag.indexOf(centerTag) >= 0) {
					this.firstPageNum = 1;

					// With a centered first page, the tag of the second position sets the
					// direction: left means DIRECTION_RIGHT, anything else means DIRECTION_LEFT.
					// With a single position the direction is left as it was.
					if (this.pagePositions.size() > 1) {
						BookPageCoordinate coords = (BookPageCoordinate) this.pagePositions.get(1);
						String tag = this.sdrmInterface.getBookTag(coords.pageIndex, coords.pageSide);

						if (tag.indexOf(leftTag) >= 0) {
							this.pageDirection = BookViewPager.DIRECTION_RIGHT;
						} else {
							this.pageDirection = BookViewPager.DIRECTION_LEFT;
						}
					}
				} else if (firstTag.indexOf(leftTag) >= 0) {
					this.firstPageNum = 2;
					this.pageDirection = BookViewPager.DIRECTION_RIGHT;
				} else if (firstTag.indexOf(rightTag) >= 0) {
					this.firstPageNum = 2;
					this.pageDirection = BookViewPager.DIRECTION_LEFT;
				}

				String lastTag = this.sdrmInterface.getBookLastTag();
				String lastTagMsg = "last_tag[" + lastTag + "]";
				DebugLog.log();

				// As with the first tag, no match leaves lastPageNum unchanged.
				if (lastTag.indexOf(centerTag) >= 0) {
					this.lastPageNum = 1;
				} else if (lastTag.indexOf(leftTag) >= 0) {
					this.lastPageNum = 2;
				} else if (lastTag.indexOf(rightTag) >= 0) {
					this.lastPageNum = 2;
				}

				PageChangeListener changeListener = new PageChangeListener(this);

				// The views are given the engine and tables only here, so they are set up again
				// whenever onStop has cleared the tables.
				this.bookPageView.setSdrm(this.sdrmInterface);
				this.spreadPageView.setBook(this.sdrmInterface, this.pagePositions, this.firstPageNum, this.lastPageNum,
						this.pageDirection, changeListener);

				return true;
			}
		}

		return false;
	}

	/**
	 * Points the control fields at the given bar pair and moves the shared listeners onto its
	 * widgets.
	 */
	private void bindControlLayouts(LinearLayout topControls, LinearLayout bottomControls) {
		String msg = "setLayout(" + topControls + ", " + bottomControls + ")";
		DebugLog.log();

		// Listeners are taken off the previously bound widgets first, so the hidden bar pair no
		// longer reacts.
		if (this.pageSeekBar != null) {
			this.pageSeekBar.setOnSeekBarChangeListener(null);
		}

		if (this.backButton != null) {
			this.backButton.setOnClickListener(null);
		}
		if (this.forwardButton != null) {
			this.forwardButton.setOnClickListener(null);
		}
		if (this.overlayButton != null) {
			this.overlayButton.setOnClickListener(null);
		}

		this.titleView = (TextView) topControls.findViewById(R.id.book_title);
		this.categoryView = (TextView) topControls.findViewById(R.id.book_category);
		this.pageSeekBar = (SeekBar) bottomControls.findViewById(R.id.book_seek);
		this.pageNumberView = (TextView) bottomControls.findViewById(R.id.book_position);
		this.backButton = (ImageView) bottomControls.findViewById(R.id.book_back);
		this.forwardButton = (ImageView) bottomControls.findViewById(R.id.book_forward);
		this.overlayButton = (ImageView) bottomControls.findViewById(R.id.book_overlay);

		this.pageSeekBar.setOnSeekBarChangeListener(this.seekListener);
		this.backButton.setOnClickListener(this.backClickListener);
		this.forwardButton.setOnClickListener(this.forwardClickListener);
		this.overlayButton.setOnClickListener(this.overlayClickListener);

		// Sample playback shows fixed labels. Otherwise the title and category come from the
		// content record's attributes.
		if ("PlayTypeSample".equals(this.settings.playType)) {
			this.titleView.setText("サンプル");
			this.categoryView.setText("電子書籍");
		} else {
			this.titleView.setText((CharSequence) this.bookRecord.attributes.get("title"));
			this.categoryView.setText((CharSequence) this.bookRecord.attributes.get("category"));
		}

		// Each rebind hides the seek bar and shows a placeholder position until new page data
		// arrives.
		this.pageSeekBar.setVisibility(View.INVISIBLE);
		this.pageNumberView.setText("--/--");
	}

	/**
	 * In spread mode this steps back two positions, or one from index 1. goToPageIndex may then
	 * realign the result.
	 */
	private void moveBackward() {
		DebugLog.log();

		if (this.sdrmInterface.isBookSpread(this.displayMode, this.settings.bookSpread)) {
			if (this.currentPage >= 2) {
				this.goToPageIndex(this.currentPage - 2, false);
			} else if (this.currentPage > 0) {
				this.goToPageIndex(this.currentPage - 1, false);
			}
		} else if (this.currentPage > 0) {
			this.goToPageIndex(this.currentPage - 1, false);
		}
	}

	/**
	 * In spread mode with 10 positions, index 7 goes to 9, index 8 goes to 9, and index 9 stays
	 * where it is.
	 */
	private void moveForward() {
		DebugLog.log();

		if (this.sdrmInterface.isBookSpread(this.displayMode, this.settings.bookSpread)) {
			if (this.currentPage < this.pagePositions.size() - 2) {
				this.goToPageIndex(this.currentPage + 2, false);
			} else if (this.currentPage < this.pagePositions.size() - 1) {
				this.goToPageIndex(this.currentPage + 1, false);
			}
		} else if (this.currentPage < this.pagePositions.size() - 1) {
			this.goToPageIndex(this.currentPage + 1, false);
		}
	}

	/**
	 * In right-to-left reading, the next page has a lower index.
	 */
	protected final void turnNextPage() {
		DebugLog.log();

		if (BookViewPager.DIRECTION_RIGHT.equals(this.pageDirection)) {
			this.moveBackward();
		} else {
			this.moveForward();
		}
	}

	protected final void turnPreviousPage() {
		DebugLog.log();

		if (BookViewPager.DIRECTION_RIGHT.equals(this.pageDirection)) {
			this.moveForward();
		} else {
			this.moveBackward();
		}
	}

	/**
	 * The panel is inflated and filled only when it is not already open. Closing removes it and
	 * drops the reference only if it is attached.
	 */
	protected final void setThumbnailsVisible(boolean visible) {
		if (visible) {
			if (this.thumbnailPanel == null) {
				this.thumbnailPanel = (ViewGroup) (this.inflater.inflate(R.layout.widget_book_thumbnails, null));
				this.refreshThumbnails();
				this.rootLayout.addView(this.thumbnailPanel);
			}
		} else if (this.thumbnailPanel != null) {
			ViewGroup parent = (ViewGroup) this.thumbnailPanel.getParent();
			if (parent != null) {
				parent.removeView(this.thumbnailPanel);
				this.thumbnailPanel = null;
			}
		}
	}

	/**
	 * Returns whether a menu was open. The back-key handling uses this to decide whether the key
	 * is consumed.
	 */
	protected final boolean hideOptionsMenu() {
		if (this.optionsMenuView == null) {
			return false;
		}
		ViewGroup parent = (ViewGroup) this.optionsMenuView.getParent();
		if (parent != null) {
			parent.removeView(this.optionsMenuView);
		}
		this.optionsMenuView = null;

		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();

		switch (keyCode) {
			// On key-down this toggles the options overlay, but only while the thumbnail panel is
			// closed. All events still reach the default handling.
			case 82:
				if (action == KeyEvent.ACTION_DOWN && this.thumbnailPanel == null) {
					if (this.optionsMenuView == null) {
						if (this.optionsMenuView == null) {
							this.optionsMenuView = (ViewGroup) (this.inflater.inflate(R.layout.widget_book_options, null));

							ToolbarClickListener menuListener = new ToolbarClickListener(this);
							int[] buttonIds = { R.id.option_search, R.id.option_toc, R.id.option_more };

							for (int id : buttonIds) {
								View button = this.optionsMenuView.findViewById(id);
								button.setOnClickListener(menuListener);
							}

							this.rootLayout.addView(this.optionsMenuView);
						}
					} else {
						this.hideOptionsMenu();
					}
				}
				break;
			// On key-down this closes the thumbnail panel first, then the options menu, and
			// consumes the key. With neither open, the default handling runs.
			case 4:
				if (action == KeyEvent.ACTION_DOWN) {
					DebugLog.log();

					if (this.thumbnailPanel != null) {
						this.setThumbnailsVisible(false);
						return true;
					}
					if (this.hideOptionsMenu()) {
						return true;
					}
				}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * The dialog starts on the saved rotate choice. Its three items follow the order keep, lock
	 * portrait, lock landscape, and the chosen value is handled by the listeners.
	 */
	protected final void showRotateDialog() {
		DebugLog.log();

		if (this.rotateDialog == null) {
			this.rotateSelection = this.settings.bookRotate;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			Context context = this.getApplicationContext();
			CharSequence[] options = {
					context.getText(R.string.rotate_keep),
					context.getText(R.string.rotate_lock_portrait),
					context.getText(R.string.rotate_lock_landscape)
			};

			builder.setSingleChoiceItems(options, this.rotateSelection, new SelectionClickListener(this));
			builder.setNegativeButton(R.string.rotate_cancel, null);
			builder.setPositiveButton(R.string.dialog_ok, new ConfirmClickListener(this));

			this.rotateDialog = builder.create();
			this.rotateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.rotateDialog.setOnDismissListener(new RotateDialogDismissListener(this));
			this.rotateDialog.show();
		}
	}

	/**
	 * bookRotate 0 lets the system choose. Any other value locks to bookOrientation when that is
	 * landscape or portrait, and otherwise leaves it unspecified.
	 */
	protected final void applyOrientation() {
		DebugLog.log();

		String msg = "app_info.book_rotate[" + this.settings.bookRotate + "]";
		DebugLog.log();

		if (this.settings.bookRotate == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			msg = "app_info.book_orientation[" + this.settings.bookOrientation + "]";
			DebugLog.log();

			if (this.settings.bookOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (this.settings.bookOrientation == Configuration.ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
	}

	/**
	 * Builds a list of label and value rows from the engine's metadata. Null or empty metadata
	 * gives a dialog with an empty list.
	 */
	protected final void showMetaDialog() {
		DebugLog.log();

		if (this.metaDialog == null) {
			ArrayList metaData = this.sdrmInterface.getBookMetaData();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ViewGroup dialogLayout = (ViewGroup) (this.inflater.inflate(R.layout.dialog_rights, null, false));

			if (metaData != null && metaData.size() > 0) {
				ViewGroup container = (ViewGroup) dialogLayout.findViewById(R.id.rights_list);
				View lastRow = null;

				// Records with fewer than two entries are skipped. The first entry is the label
				// and the rest are joined with "/", so ["Author","A","B"] shows "A/B".
				for (ArrayList record : (ArrayList<ArrayList>) metaData) {
					if (record.size() >= 2) {
						String title = (String) record.get(0);
						String value = (String) record.get(1);
						for (int i = 2; i < record.size(); i++) {
							value = value + "/" + (String) record.get(i);
						}

						ViewGroup rowLayout = (ViewGroup) (this.inflater.inflate(R.layout.item_rights, null));
						TextView labelView = (TextView) rowLayout.findViewById(R.id.rights_title);
						TextView valueView = (TextView) rowLayout.findViewById(R.id.rights_content);

						labelView.setText(title);
						valueView.setText(value);

						lastRow = rowLayout.findViewById(R.id.rights_divider);
						container.addView(rowLayout);
					}
				}

				// The divider of the last row is hidden so the list has no trailing line.
				if (lastRow != null) {
					lastRow.setVisibility(View.GONE);
				}
			}

			builder.setView(dialogLayout);
			builder.setNeutralButton(R.string.dialog_close, null);

			this.metaDialog = builder.create();
			this.metaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.metaDialog.setOnDismissListener(new DialogResetListener(this));
			this.metaDialog.show();
		}
	}

	/**
	 * The checkboxes start from the current settings, and the save listener receives all three
	 * views to read their state.
	 */
	protected final void showDisplayDialog() {
		DebugLog.log();

		if (this.displayDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ViewGroup dialogLayout = (ViewGroup) (this.inflater.inflate(R.layout.dialog_book_options, null, false));

			CheckedTextView pageEffectCheck = (CheckedTextView) dialogLayout.findViewById(R.id.option_effect_pagemove);
			CheckedTextView spreadCheck = (CheckedTextView) dialogLayout.findViewById(R.id.option_twin_column);
			CheckedTextView autoToggleCheck = (CheckedTextView) dialogLayout.findViewById(R.id.option_auto_toggle);
			View divider = dialogLayout.findViewById(R.id.option_divider);
			View autoToggleRow = dialogLayout.findViewById(R.id.option_auto_toggle_layout);

			pageEffectCheck.setChecked(this.settings.bookEffect);
			spreadCheck.setChecked(this.settings.bookSpread);
			autoToggleCheck.setChecked(this.settings.bookDoubleTap);

			OptionToggleClickListener toggleListener = new OptionToggleClickListener(this, pageEffectCheck,
					spreadCheck, autoToggleCheck);
			pageEffectCheck.setOnClickListener(toggleListener);
			spreadCheck.setOnClickListener(toggleListener);
			autoToggleCheck.setOnClickListener(toggleListener);

			if (this.isExcludedModel) {
				pageEffectCheck.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}

			builder.setView(dialogLayout);
			builder.setNegativeButton(R.string.dialog_cancel, null);

			BookOptionSaveListener saveListener = new BookOptionSaveListener(this, pageEffectCheck, spreadCheck,
					autoToggleCheck);
			builder.setPositiveButton(R.string.dialog_save, saveListener);

			this.displayDialog = builder.create();
			this.displayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.displayDialog.setOnDismissListener(new DialogDismissClearListener(this));
			this.displayDialog.show();
		}
	}

	/**
	 * This dialog is not kept in a field, so each call shows a new one for the given bookmark
	 * index.
	 */
	protected final void showBookmarkDeleteDialog(int index) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(R.string.goto_dialog_message);
	    builder.setNeutralButton(R.string.dialog_no, null);
	    builder.setPositiveButton(R.string.dialog_yes, new BookmarkDeleteListener(this, index));

	    AlertDialog dialog = builder.create();
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setOnDismissListener(new EmptyBookDismissListener(this));
	    dialog.show();
	}

	/**
	 * At most one progress dialog exists at a time while the field is set.
	 */
	private void showProgressDialog() {
		DebugLog.log();

		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setMessage(this.getString(R.string.dialog_loading));
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setOnKeyListener(new BookProgressKeyListener(this));
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.setOnDismissListener(new DialogDismissResetListener(this));
			this.progressDialog.show();
		}
	}

	protected final void cancelProgressDialog() {
		DebugLog.log();

		if (this.progressDialog != null) {
			// cancel is used rather than dismiss, and the field is not cleared here.
			this.progressDialog.cancel();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DebugLog.log();

		Context appContext = this.getApplicationContext();
		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

		// The size is read again because a rotation swaps the width and height.
		this.screenWidth = wm.getDefaultDisplay().getWidth();
		this.screenHeight = wm.getDefaultDisplay().getHeight();

		String msg = "screen[" + this.screenWidth + ", " + this.screenHeight + "]";
		DebugLog.log();

		this.setDisplayMode(newConfig.orientation);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log();

		Context appContext = this.getApplicationContext();
		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

		this.screenWidth = wm.getDefaultDisplay().getWidth();
		this.screenHeight = wm.getDefaultDisplay().getHeight();

		String screenMsg = "screen[" + this.screenWidth + ", " + this.screenHeight + "]";
		DebugLog.log();

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// For example, density 2 gives 168 px.
		this.infoMenuHeight = (int) (84.0F * metrics.density);

		String menuMsg = "info_menu_vh[" + this.infoMenuHeight + "]";
		DebugLog.log();

		this.setContentView(R.layout.page_book_viewer);

		this.inflater = this.getLayoutInflater();
		this.rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
		this.bookLayout = (RelativeLayout) this.findViewById(R.id.book_layout);
		this.normalControlsTop = (LinearLayout) this.findViewById(R.id.normal_bar_top);
		this.normalControlsBottom = (LinearLayout) this.findViewById(R.id.normal_bar_bottom);
		this.spreadControlsTop = (LinearLayout) this.findViewById(R.id.twin_bar_top);
		this.spreadControlsBottom = (LinearLayout) this.findViewById(R.id.twin_bar_bottom);
		this.overlayView = (WidgetOverlayView) this.findViewById(R.id.mask_view);

		// Both page views stay in the overlay, and setDisplayMode makes exactly one of them
		// visible.
		this.bookPageView = new WidgetBookPage(appContext);
		this.spreadPageView = new BookViewPager(appContext);

		this.overlayView.addView(this.bookPageView);
		this.overlayView.addView(this.spreadPageView);

		// The tables start empty and are filled the first time goToPageIndex needs them.
		this.pagePositions = new ArrayList();
		this.positionByKey = new Hashtable();
		this.firstPositionByPage = new Hashtable();

		this.currentPage = 0;
		this.controlsVisible = false;
		this.controlsTimeout = 0;
		this.isExcludedModel = false;

		String model = Build.MODEL;
		String modelMsg = "model[" + model + "]";
		DebugLog.log();

		for (String excluded : pinchZoomExclusions) {
			if (excluded.equals(model)) {
				this.isExcludedModel = true;
				break;
			}
		}

		this.settings = AppSettingsStore.loadSettings(appContext);

		// The forced setting is saved, so it persists beyond this activity.
		if (this.isExcludedModel) {
			this.settings.bookEffect = false;
			AppSettingsStore.saveSettings(appContext, this.settings);
		}

		ArrayList contentList = ContentManager.loadContents(appContext, this.settings.userUniqueId);
		// The content record is looked up by website, content and price id from the settings. Its
		// attributes supply the title and category.
		this.bookRecord = ContentManager.findContentByIds(contentList, this.settings.playWebsiteId,
				this.settings.playContentId, this.settings.playPriceId);
		this.pageEntries = TagStore.loadTags(appContext, this.settings.userUniqueId, this.settings.playWebsiteId,
				this.settings.playContentId);
		// The orientation request is made before the book is opened in onStart.
		this.applyOrientation();

		BookGestureListener gestureListener = new BookGestureListener(this);
		this.overlayView.setGestureListener(gestureListener);
	}

	/**
	 * Returning true with no items added. The options overlay is driven from dispatchKeyEvent
	 * instead.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		DebugLog.log();
		return true;
	}

	public void onDestroy() {
		super.onDestroy();
		DebugLog.log();

		Context appContext = this.getApplicationContext();

		// Streamed content leaves files in the temp dir, which are removed when the activity ends.
		if ("PlayTypeStream".equals(this.settings.playType)) {
			String tempDir = StoragePaths.getUserTempDir(appContext);
			this.bookRecord.deleteFiles(appContext, tempDir);
		}

		// The playType is reset to normal and saved, unless it already is normal.
		if ("PlayTypeNormal".equals(this.settings.playType) == false) {
			this.settings.playType = "PlayTypeNormal";
			AppSettingsStore.saveSettings(appContext, this.settings);
		}
	}

	public void onPause() {
		super.onPause();
		DebugLog.log();

		// The wake lock is held only between onResume and onPause.
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		DebugLog.log();
		return true;
	}

	public void onResume() {
		super.onResume();
		DebugLog.log();

		if (this.wakeLock == null) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, logTag);
			this.wakeLock.acquire();
		}
	}

	public void onStart() {
		super.onStart();
		DebugLog.log();

		Context appContext = this.getApplicationContext();

		// Sample and stream playback give the engine the temp dir, while normal playback gives it
		// the user root dir.
		if (this.sdrmInterface == null) {
			if ("PlayTypeSample".equals(this.settings.playType)) {
				this.sdrmInterface = SdrmInterface.getInstance(appContext, StoragePaths.getRootPath(appContext),
						StoragePaths.getBookRoot(appContext), StoragePaths.getUserTempDir(appContext));
			} else if ("PlayTypeStream".equals(this.settings.playType)) {
				this.sdrmInterface = SdrmInterface.getInstance(appContext, StoragePaths.getRootPath(appContext),
						StoragePaths.getBookRoot(appContext), StoragePaths.getUserTempDir(appContext));
			} else {
				this.sdrmInterface = SdrmInterface.getInstance(appContext, StoragePaths.getRootPath(appContext),
						StoragePaths.getBookRoot(appContext), StoragePaths.getUserRootDir(appContext));
			}
		}

		if ("PlayTypeSample".equals(this.settings.playType)) {
			// The sample is fetched from playSampleUrl and opened from memory. The log shows -1
			// when nothing was returned.
			byte[] content = ContentClient.get(this.settings.playSampleUrl);
			String msg = "buff.length[" + (content == null ? -1 : content.length) + "]";
			DebugLog.log();

			this.sdrmInterface.open(SdrmInterface$CONTENT_TYPE.CONTENT_TYPE_BOOK, content);
		} else if ("PlayTypeStream".equals(this.settings.playType)) {
			// Stream and download playback send the same credentials and ids and differ only in
			// the final mode string.
			this.sdrmInterface.open(SdrmInterface$CONTENT_TYPE.CONTENT_TYPE_BOOK, this.settings.loginId,
					this.settings.loginPass, this.settings.playCompanyId, this.settings.playWebsiteId,
					this.settings.playContentId, this.settings.playPriceId, this.settings.playDownloadId,
					this.settings.playContentDrmName, "st");
		} else {
			this.sdrmInterface.open(SdrmInterface$CONTENT_TYPE.CONTENT_TYPE_BOOK, this.settings.loginId,
					this.settings.loginPass, this.settings.playCompanyId, this.settings.playWebsiteId,
					this.settings.playContentId, this.settings.playPriceId, this.settings.playDownloadId,
					this.settings.playContentDrmName, "dl");
		}

		int orientation = this.getResources().getConfiguration().orientation;
		// The handler is still null here, so if the engine has no pages yet, this first load
		// schedules no retry.
		this.setDisplayMode(orientation);

		this.showProgressDialog();

		this.handler = new android.os.Handler();
		this.retryRunnable = new PageLoadRunnable(this);
		this.loadRunnable = new IdleTimerRunnable(this);
		// The runnable is posted 500 ms after the progress dialog appears.
		this.handler.postDelayed(this.loadRunnable, 500L);
	}

	public void onStop() {
		super.onStop();
		DebugLog.log();

		if (this.handler != null) {
			// Only loadRunnable is removed. Nulling the handler stops any later goToPageIndex call
			// from scheduling a retry.
			this.handler.removeCallbacks(this.loadRunnable);
			this.handler = null;
		}

		if (this.sdrmInterface != null) {
			// A new engine is created in the next onStart because the field is null again.
			this.sdrmInterface.destroy();
			this.sdrmInterface = null;
			// The page tables go with the engine, so the next onStart hands the new one to the page
			// views when it builds them again.
			this.pagePositions.clear();
			this.positionByKey.clear();
			this.firstPositionByPage.clear();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		return super.onTouchEvent(event);
	}

	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		DebugLog.log();
		// Leaving through a user action such as the home key finishes the activity, so onDestroy's
		// cleanup runs instead of the book staying in the background.
		this.finish();
	}

}
