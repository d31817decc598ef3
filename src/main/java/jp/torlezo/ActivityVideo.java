/*
 * Plays one piece of content full screen. onCreate builds the MediaPlayer and loads settings, the
 * content record and its bookmarks. onStart opens the SdrmInterface that playType selects, applies
 * the current orientation, shows a loading dialog and posts VideoViewInitRunnable to a new
 * Handler. applyOrientation shows one pair of bars, rebinds every control through setLayout,
 * resizes surfaceView and shows the controls. Key, touch and listener callbacks share isPlaying,
 * controlsShown, hideDelay, tagPanel and menuPanel, and AppSettingsStore saves each volume, mute
 * or rotation change. onStop releases the surface and the DRM interface, and onDestroy releases
 * the player and resets playType.
 */
package jp.torlezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import jp.obneza.SdrmInterface;

/**
 * Full-screen player activity. It owns one MediaPlayer and swaps the control bars between the
 * portrait and landscape layouts. It saves the volume, mute and rotation choices in AppSettings.
 * The listener fields are created once per instance and are rebound by setLayout to whichever bar
 * views are current.
 */
public class ActivityVideo
  extends Activity
{
  /**
   * Also used as the wake lock tag in onResume.
   */
  static final String TAG = ActivityVideo.class.getName();
  protected Handler handler = null;
  private PowerManager.WakeLock wakeLock = null;
  protected SdrmInterface sdrmInterface = null;
  protected MediaPlayer mediaPlayer = null;
  protected VideoProgressUpdater playbackController = null;
  private LayoutInflater layoutInflater = null;
  private RelativeLayout rootLayout = null;
  protected RelativeLayout videoContainer = null;
  private LinearLayout portraitTopLayout = null;
  private LinearLayout portraitBottomLayout = null;
  private LinearLayout landscapeTopLayout = null;
  private LinearLayout landscapeBottomLayout = null;
  /**
   * Seeded in onCreate from the screen size in landscape order, so the larger side is normally the
   * width. updateVideoLayout scales surfaceView from these two values.
   */
  int videoWidth = 0;
  int videoHeight = 0;
  private TextView titleView = null;
  private TextView categoryView = null;
  TextView positionView = null;
  SeekBar seekBar = null;
  TextView durationView = null;
  private ImageView rewindButton = null;
  private ImageView forwardButton = null;
  private ImageView stopButton = null;
  ImageView pauseButton = null;
  ImageView playButton = null;
  private ImageView skipButton = null;
  private ImageView muteButton = null;
  private SeekBar volumeBar = null;
  private ImageView menuButton = null;
  VideoPlayer surfaceView = null;
  private boolean keepAspectRatio = true;
  private boolean pendingRestore = false;
  /**
   * Starts true. play and pause change it, and setTagPanelVisible reads it to decide whether
   * closing the panel should resume playback.
   */
  boolean isPlaying = true;
  boolean isOpened = false;
  boolean controlsShown = false;
  /**
   * Every setControlsVisible call resets this to 0.
   */
  int hideDelay = 0;
  AppSettings appInfo = null;
  private Content videoInfo = null;
  /**
   * Holds Bookmark items, as the cast in loadTagList shows. The list index doubles as the row id
   * in the tag panel.
   */
  ArrayList tagList = null;
  private ViewGroup tagPanel = null;
  /**
   * Each listener is created once with this activity. setLayout reattaches the same instances to
   * whichever bar views are current, so any state inside them survives an orientation swap.
   */
  private MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(
			this);
  private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new VideoSeekCompleteListener(
			this);
  private MediaPlayer.OnCompletionListener completionListener = new VideoCompletionListener(
			this);
  private MediaPlayer.OnErrorListener errorListener = new VideoErrorListener(
			this);
  
  private SeekBar.OnSeekBarChangeListener seekBarListener = new VideoSeekBarListener(
			this);
  protected int seekOffset = 0;
  protected int seekTarget = 0;
  private View.OnTouchListener rewindTouchListener = new VideoTouchListener(
			this);
  private View.OnClickListener rewindClickListener = new VideoNoopClickListener(
			this);
  private View.OnClickListener playClickListener = new VideoPlayClickListener(
			this);
  private View.OnClickListener pauseClickListener = new VideoPauseClickListener(
			this);
  protected int dragStartX = 0;
  protected int dragStartY = 0;
  protected int dragOffset = 0;
  private View.OnTouchListener repeatTouchListener = new VideoSeekTouchListener(
			this);
  private View.OnClickListener skipClickListener = new EmptyClickListener(
			this);
  private View.OnClickListener muteClickListener = new VideoMuteClickListener(
			this);
  private SeekBar.OnSeekBarChangeListener volumeChangeListener = new VolumeBarListener(
			this);
  private View.OnClickListener stopClickListener = new VideoStopClickListener(
			this);
  private View.OnClickListener bookmarkClickListener = new BookmarkClickListener(
			this);
  private View.OnClickListener tagPanelClickListener = new TagPanelShowClickListener(
			this);
  /**
   * Non-null while the menu popup is attached. addMenuPanel sets it and dismissMenuPanel clears
   * it.
   */
  private ViewGroup menuPanel = null;
  /**
   * While this holds a dialog, showScreenDialog does nothing.
   */
  protected AlertDialog screenDialog = null;
  /**
   * Index into the choices auto, portrait, landscape, seeded from appInfo.videoRotate.
   */
  protected int selectedScreenChoice = 0;
  protected AlertDialog infoDialog = null;
  /**
   * Created in onStart only when null, so a later start reuses the held dialog.
   */
  protected ProgressDialog loadingDialog = null;

  /**
   * Points every control field at the views inside the given pair of bars. The previous views lose
   * their click and seek-bar listeners first, so the hidden copies no longer drive the player.
   * Each id must exist in both layouts, because the found views are used without null checks. The
   * method ends by resetting labels, play and pause visibility, the volume bar and the mute state
   * from appInfo.
   */
  private void setLayout(LinearLayout topLayout, LinearLayout bottomLayout) {
    String msg = "setLayout(" + topLayout + ", " + bottomLayout + ")";
    DebugLog.log();
    if (this.seekBar != null) {
      this.seekBar.setOnSeekBarChangeListener(null);
    }
    if (this.rewindButton != null) {
      this.rewindButton.setOnClickListener(null);
    }
    if (this.forwardButton != null) {
      this.forwardButton.setOnClickListener(null);
    }
    if (this.stopButton != null) {
      this.stopButton.setOnClickListener(null);
    }
    if (this.pauseButton != null) {
      this.pauseButton.setOnClickListener(null);
    }
    if (this.playButton != null) {
      this.playButton.setOnClickListener(null);
    }
    if (this.skipButton != null) {
      this.skipButton.setOnClickListener(null);
    }
    if (this.muteButton != null) {
      this.muteButton.setOnClickListener(null);
    }
    if (this.volumeBar != null) {
      this.volumeBar.setOnSeekBarChangeListener(null);
    }
    if (this.menuButton != null) {
      this.menuButton.setOnClickListener(null);
    }
    this.titleView = ((TextView) topLayout
				.findViewById(R.id.videoView_title));
    this.categoryView = ((TextView) topLayout
				.findViewById(R.id.videoView_category));
    this.positionView = ((TextView) bottomLayout
				.findViewById(R.id.videoView_position));
    this.seekBar = ((SeekBar) bottomLayout
				.findViewById(R.id.videoView_seekBar));
    this.durationView = ((TextView) bottomLayout
				.findViewById(R.id.videoView_duration));
    this.rewindButton = ((ImageView) bottomLayout
				.findViewById(R.id.videoView_rewindButton));
    this.forwardButton = ((ImageView) bottomLayout
				.findViewById(R.id.videoView_forwardButton));
    this.stopButton = ((ImageView) bottomLayout
				.findViewById(R.id.videoView_stopButton));
    this.pauseButton = ((ImageView) bottomLayout
				.findViewById(R.id.videoView_pauseButton));
    this.playButton = ((ImageView) bottomLayout
				.findViewById(R.id.videoView_playButton));
    this.skipButton = ((ImageView) bottomLayout
				.findViewById(R.id.videoView_skipButton));
    this.muteButton = ((ImageView) bottomLayout
				.findViewById(R.id.videoView_muteButton));
    this.volumeBar = ((SeekBar) bottomLayout
				.findViewById(R.id.videoView_volumeBar));
    this.menuButton = ((ImageView) bottomLayout
				.findViewById(R.id.videoView_menuButton));
    // rewindButton gets the bookmark listener and forwardButton the tag panel listener. menuButton
    // gets stopClickListener. stopButton and skipButton each get both a click listener and a touch
    // listener.
    this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
    this.rewindButton.setOnClickListener(this.bookmarkClickListener);
    this.forwardButton.setOnClickListener(this.tagPanelClickListener);
    this.stopButton.setOnClickListener(this.rewindClickListener);
    this.stopButton.setOnTouchListener(this.rewindTouchListener);
    this.pauseButton.setOnClickListener(this.playClickListener);
    this.playButton.setOnClickListener(this.pauseClickListener);
    this.skipButton.setOnClickListener(this.skipClickListener);
    this.skipButton.setOnTouchListener(this.repeatTouchListener);
    this.muteButton.setOnClickListener(this.muteClickListener);
    this.volumeBar.setOnSeekBarChangeListener(this.volumeChangeListener);
    this.menuButton.setOnClickListener(this.stopClickListener);
    // Sample play shows fixed labels and never reads videoInfo. Every other play type takes title
    // and category from the content's attributes map.
    if ("PlayTypeSample".equals(this.appInfo.playType)) {
      this.titleView.setText("サンプル");
      this.categoryView.setText("動画");
    } else {
      this.titleView.setText((CharSequence) this.videoInfo.attributes
					.get("title"));
      this.categoryView.setText((CharSequence) this.videoInfo.attributes
					.get("category"));
    }
    // Placeholder text until position and duration are written again.
    this.positionView.setText("-:--:--");
    this.durationView.setText("-:--:--");
    // While playing, only playButton is shown, matching play() and pause().
    this.pauseButton.setVisibility(this.isPlaying ? View.GONE : View.VISIBLE);
    this.playButton.setVisibility(this.isPlaying ? View.VISIBLE : View.GONE);
    // A max of 100 matches the percentage scale that setVolume clamps to.
    this.volumeBar.setMax(100);
    this.volumeBar.setProgress(this.appInfo.videoVolume);
    // setMute also reapplies the stored volume to the music stream, so each layout switch restores
    // both the mute state and the volume level.
    setMute(this.appInfo.videoMute);
  }

  /**
   * Inflates the menu popup and adds it on top of the root layout. A call while it is already open
   * returns early. Both buttons share one VideoMenuClickListener.
   */
  private void addMenuPanel() {
    if (this.menuPanel != null) {
      return;
    }
    this.menuPanel = ((ViewGroup) this.layoutInflater.inflate(
				R.layout.poplist_video, null));
    VideoMenuClickListener menuListener = new VideoMenuClickListener(this);
    int[] buttonIds = { R.id.videoPopList_listButton, R.id.videoPopList_toncButton };
    for (int buttonId : buttonIds) {
      this.menuPanel.findViewById(buttonId).setOnClickListener(menuListener);
    }
    this.rootLayout.addView(this.menuPanel);
  }

  /**
   * Sizes surfaceView to fit the screen. rate is the smaller of the two screen-to-video ratios, so
   * the scaled frame fits both axes. Example: a 1280x720 screen and a 640x480 video give widthRate
   * 2.0 and heightRate 1.5, so rate is 1.5 and the frame is 960x720. With keepAspectRatio off, a
   * frame is only shrunk: rate below 1 scales it down, otherwise the native size is used.
   */
  protected final void updateVideoLayout() {
    DebugLog.log();
    this.surfaceView.getLayoutParams();
    WindowManager windowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight();
    String msg = "screen[" + screenWidth + ", " + screenHeight + "] video[" + this.videoWidth
				+ ", " + this.videoHeight + "]";
    DebugLog.log();
    // Float division: a zero videoWidth makes widthRate Infinity, so heightRate is chosen and the
    // width becomes 0.
    float widthRate = (float) screenWidth / this.videoWidth;
    float heightRate = (float) screenHeight / this.videoHeight;
    float rate = widthRate <= heightRate ? widthRate : heightRate;
    msg = "rate[" + widthRate + ", " + heightRate + "] -> rate[" + rate + "]";
    DebugLog.log();
    RelativeLayout.LayoutParams layoutParams = this.keepAspectRatio ? new RelativeLayout.LayoutParams(
					(int) (rate * this.videoWidth),
					(int) (rate * this.videoHeight))
      : rate < 1.0F ? new RelativeLayout.LayoutParams((int) (rate * this.videoWidth),
							(int) (rate * this.videoHeight))
      : new RelativeLayout.LayoutParams(this.videoWidth, this.videoHeight);
    this.surfaceView.setLayoutParams(layoutParams);
  }

  /**
   * orientation is a Configuration.orientation value. Landscape gets the landscape bars, and any
   * other value the portrait bars. Does nothing while surfaceView is null. Ends by showing the
   * controls.
   */
  protected final void applyOrientation(int orientation) {
    DebugLog.log();
    if (this.surfaceView != null) {
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
	this.portraitTopLayout.setVisibility(View.GONE);
	this.portraitBottomLayout.setVisibility(View.GONE);
	this.landscapeTopLayout.setVisibility(View.VISIBLE);
	this.landscapeBottomLayout.setVisibility(View.VISIBLE);
	setLayout(this.landscapeTopLayout, this.landscapeBottomLayout);
      } else {
	this.portraitTopLayout.setVisibility(View.VISIBLE);
	this.portraitBottomLayout.setVisibility(View.VISIBLE);
	this.landscapeTopLayout.setVisibility(View.GONE);
	this.landscapeBottomLayout.setVisibility(View.GONE);
	setLayout(this.portraitTopLayout, this.portraitBottomLayout);
      }
      // Runs after the bar swap because the screen width and height have changed places with the
      // rotation.
      updateVideoLayout();
      // The bars for the new orientation were just made VISIBLE, so this call mainly brings
      // controlsShown and hideDelay in line with what is shown.
      setControlsVisible(true);
    }
  }

  /**
   * volume is a percentage. It is stored and then clamped to 0..100, so repeated +10 or -10 key
   * steps stop at the ends. Pass true when the value came from volumeBar itself, so it is not
   * written back to the bar. Every call saves the settings.
   */
  protected final void setVolume(int volume, boolean fromVolumeBar) {
    // The bar receives the value before clamping; SeekBar itself limits progress to 0..max.
    if (!fromVolumeBar)
      this.volumeBar.setProgress(volume);
    this.appInfo.videoVolume = volume;
    if (this.appInfo.videoVolume > 100)
      this.appInfo.videoVolume = 100;
    else if (this.appInfo.videoVolume < 0)
      this.appInfo.videoVolume = 0;
    Context context = this.getApplicationContext();
    // Runs on every call, including the repeated calls that setMute makes.
    AppSettingsStore.saveSettings(context, this.appInfo);
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // The percentage maps onto the music stream's own scale with integer division. Example: max 15
    // at 50 gives 7. Mute sets the stream to 0 but keeps videoVolume for unmuting.
    if (this.appInfo.videoMute)
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    else
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
							* this.appInfo.videoVolume / 100, 0);
  }

  /**
   * Shows or hides only the landscape bars, switching between VISIBLE and INVISIBLE. A bar that is
   * GONE because portrait is active stays gone, so portrait bars never hide. hideDelay resets on
   * every call, even when nothing changes.
   */
  protected final void setControlsVisible(boolean visible) {
    String msg = "dispControl(" + visible + ")";
    DebugLog.log();
    if (this.controlsShown == visible) {
      this.hideDelay = 0;
    } else {
      this.controlsShown = visible;
      if (visible) {
	this.hideDelay = 0;
	if (this.landscapeTopLayout.getVisibility() != View.GONE)
	  this.landscapeTopLayout.setVisibility(View.VISIBLE);
	if (this.landscapeBottomLayout.getVisibility() != View.GONE)
	  this.landscapeBottomLayout.setVisibility(View.VISIBLE);
      } else {
	this.hideDelay = 0;
	if (this.landscapeTopLayout.getVisibility() != View.GONE)
	  this.landscapeTopLayout.setVisibility(View.INVISIBLE);
	if (this.landscapeBottomLayout.getVisibility() != View.GONE)
	  this.landscapeBottomLayout.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Rebuilds the tag panel's list rows from tagList and returns early when the panel isn't
   * inflated. row.setId(i) stores each bookmark's tagList index on its row, and all rows share one
   * chapter listener and one long-click listener. Displayed numbers start at 1.
   */
  protected final void loadTagList() {
    if (this.tagPanel == null)
      return;
    ViewGroup listLayout = (ViewGroup) this.tagPanel
				.findViewById(R.id.tagPopList_scrollBase);
    // Clears earlier rows so that reloading doesn't duplicate entries.
    listLayout.removeAllViews();
    TagPanelHideClickListener closeListener = new TagPanelHideClickListener(this);
    VideoLongClickListener longClickListener = new VideoLongClickListener(this);
    ChapterClickListener chapterListener = new ChapterClickListener(this);
    String msg = "loadTagList() tag_list.size[" + this.tagList.size()
				+ "]";
    DebugLog.log();
    for (int i = 0; i < this.tagList.size(); i++) {
      // time is in milliseconds. Example: 3725000 gives 1:02:05. Hours wrap at 24, so 25 hours
      // shows as 1.
      int time = ((Bookmark) this.tagList.get(i)).time;
      int hours = time / 1000 / 60 / 60 % 24;
      int minutes = time / 1000 / 60 % 60;
      int seconds = time / 1000 % 60;
      String timeText = String.format("%d:%02d:%02d", hours, minutes, seconds);
      msg = "tag[" + i + "] time[" + timeText + "]";
      DebugLog.log();
      ViewGroup row = (ViewGroup) this.layoutInflater.inflate(
					R.layout.poplistitem_tag, null);
      TextView indexView = (TextView) row.findViewById(R.id.tag_indexView);
      ImageView markView = (ImageView) row.findViewById(R.id.tag_mark);
      TextView timeView = (TextView) row.findViewById(R.id.tag_timeView);
      row.setId(i);
      row.setOnClickListener(chapterListener);
      row.setOnLongClickListener(longClickListener);
      indexView.setText(String.valueOf(i + 1));
      markView.setVisibility(View.GONE);
      timeView.setText(timeText);
      listLayout.addView(row);
    }
    this.tagPanel.findViewById(R.id.tagPopList_toncButton)
				.setOnClickListener(closeListener);
  }

  /**
   * index is the bookmark index handed to the delete listener.
   */
  protected final void showTagDeleteDialog(int index) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.tag_list_delete_message);
    builder.setNeutralButton(R.string.cancel, null);
    // Only TagDeleteClickListener acts on the bookmark. Cancel has no listener and just closes the
    // dialog.
    builder.setPositiveButton(R.string.delete, new TagDeleteClickListener(this, index));
    AlertDialog dialog = builder.create();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setOnDismissListener(new EmptyVideoDismissListener(this));
    dialog.show();
  }

  /**
   * Opening pauses the player but leaves isPlaying unchanged, so closing resumes only if playback
   * was running before. The panel is inflated and filled on each opening. Closing removes it and
   * clears the field, so the next opening rebuilds the list from the current tagList. Opening
   * again while it is shown only pauses.
   */
  protected final void setTagPanelVisible(boolean visible) {
    if (visible) {
      if (this.isPlaying)
	this.mediaPlayer.pause();
      if (this.tagPanel == null) {
	this.tagPanel = (ViewGroup) this.layoutInflater.inflate(
					R.layout.poplist_tag, null);
	loadTagList();
	this.rootLayout.addView(this.tagPanel);
      }
    } else {
      if (this.isPlaying)
	this.mediaPlayer.start();
      if (this.tagPanel != null) {
	ViewParent parent = this.tagPanel.getParent();
	if (parent != null) {
	  ((ViewGroup) parent).removeView(this.tagPanel);
	  this.tagPanel = null;
	}
      }
    }
  }

  /**
   * play and pause keep isPlaying, the player and the two buttons in step. setLayout reads
   * isPlaying to restore the buttons after an orientation swap.
   */
  protected final void play() {
    this.isPlaying = true;
    this.mediaPlayer.start();
    this.pauseButton.setVisibility(View.GONE);
    this.playButton.setVisibility(View.VISIBLE);
  }

  /**
   * Saves the flag, swaps the icon, then reapplies volume through setVolume. That sets the stream
   * to 0 when muted or to the stored level when not. Example: unmuting at videoVolume 40 with a
   * stream max of 15 restores level 6.
   */
  protected final void setMute(boolean mute) {
    this.appInfo.videoMute = mute;
    AppSettingsStore.saveSettings(this.getApplicationContext(), this.appInfo);
    this.muteButton.setImageResource(this.appInfo.videoMute ? R.drawable.video_mute_on : R.drawable.video_mute_off);
    setVolume(this.appInfo.videoVolume, false);
  }

  /**
   * Counterpart of play. It reveals pauseButton, which carries playClickListener.
   */
  protected final void pause() {
    this.isPlaying = false;
    this.mediaPlayer.pause();
    this.pauseButton.setVisibility(View.VISIBLE);
    this.playButton.setVisibility(View.GONE);
  }

  /**
   * Volume keys are consumed on both down and up, so the system never handles them; only the down
   * event changes volume. Back closes the tag panel, then the menu, and only reaches default handling
   * when neither is open.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    DebugLog.log();
    int keyCode = event.getKeyCode();
    int action = event.getAction();
    String msg = "keycode[" + keyCode + "] action[" + action + "]";
    DebugLog.log();
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
      if (action == KeyEvent.ACTION_DOWN) {
	DebugLog.log();
	if (this.tagPanel != null) {
	  setTagPanelVisible(false);
	  return true;
	}
	// When neither panel is open, Back falls through to the default handling below.
	if (dismissMenuPanel())
	  return true;
      }
      break;
    case KeyEvent.KEYCODE_VOLUME_UP:
      if (action == KeyEvent.ACTION_DOWN)
	setVolume(this.appInfo.videoVolume + 10, false);
      return true;
    case KeyEvent.KEYCODE_VOLUME_DOWN:
      if (action == KeyEvent.ACTION_DOWN)
	setVolume(this.appInfo.videoVolume - 10, false);
      return true;
    // Menu toggles the menu popup but is ignored while the tag panel is open. The event still goes
    // on to default handling in every case.
    case KeyEvent.KEYCODE_MENU:
      if (action == KeyEvent.ACTION_DOWN)
	if (this.tagPanel == null) {
	  if (this.menuPanel == null)
	    addMenuPanel();
	  else
	    dismissMenuPanel();
	}
      break;
    default:
      break;
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Returns whether a menu panel was open, so Back is consumed only when it actually closed
   * something.
   */
  protected final boolean dismissMenuPanel() {
    if (this.menuPanel == null)
      return false;
    ViewParent parent = this.menuPanel.getParent();
    if (parent != null)
      ((ViewGroup) parent).removeView(this.menuPanel);
    this.menuPanel = null;
    return true;
  }

  /**
   * Builds and shows the rotation dialog only when none is held. The choice order auto, portrait,
   * landscape matches the index preselected from videoRotate. Selecting and confirming are handled
   * by the two listeners, and the negative button only closes the dialog.
   */
  protected final void showScreenDialog() {
    DebugLog.log();
    if (this.screenDialog == null) {
      this.selectedScreenChoice = this.appInfo.videoRotate;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      Context context = this.getApplicationContext();
      CharSequence[] choices = {
          context.getText(R.string.screen_auto),
          context.getText(R.string.screen_portrait),
          context.getText(R.string.screen_landscape) };
      builder.setSingleChoiceItems(choices, this.selectedScreenChoice,
					new VideoOptionSelectListener(this));
      builder.setNegativeButton(R.string.video_screen_negative, null);
      builder.setPositiveButton(R.string.video_screen_positive,
					new VideoOptionConfirmListener(this));
      this.screenDialog = builder.create();
      this.screenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.screenDialog.setOnDismissListener(new VideoDialogDismissListener(
					this));
      this.screenDialog.show();
    }
  }

  /**
   * A videoRotate of 0 leaves orientation unspecified, so it follows the device. Otherwise a
   * landscape videoOrientation locks landscape and a portrait one locks portrait. Any other value
   * also falls back to unspecified.
   */
  protected final void applyRotation() {
    DebugLog.log();
    String msg = "app_info.video_rotate[" + this.appInfo.videoRotate
				+ "]";
    DebugLog.log();
    if (this.appInfo.videoRotate != 0) {
      msg = "app_info.video_orientation[" + this.appInfo.videoOrientation
					+ "]";
      DebugLog.log();
      if (this.appInfo.videoOrientation == Configuration.ORIENTATION_LANDSCAPE) {
	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	return;
      }
      if (this.appInfo.videoOrientation == Configuration.ORIENTATION_PORTRAIT) {
	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	return;
      }
    }
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
  }

  /**
   * Lists content attributes in CatalogTables.sortKeys order and skips keys the content lacks.
   * With no videoInfo the list is empty. The dialog is built only while infoDialog is null.
   */
  protected final void showInfoDialog() {
    DebugLog.log();
    if (this.infoDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      ViewGroup infoLayout = (ViewGroup) this.layoutInflater
					.inflate(R.layout.poplist_info, null, false);
      ViewGroup listLayout = (ViewGroup) infoLayout
					.findViewById(R.id.infoPopList_scrollBase);
      View lastMarkBar = null;
      for (String key : CatalogTables.sortKeys) {
	if (this.videoInfo != null && this.videoInfo.attributes.containsKey(key)) {
	  ViewGroup row = (ViewGroup) this.layoutInflater.inflate(
								R.layout.poplistitem_attribute, null);
	  TextView nameView = (TextView) row.findViewById(R.id.attr_nameView);
	  nameView.setText((CharSequence) this.videoInfo.attributes.get(key));
	  lastMarkBar = row.findViewById(R.id.attr_markBar);
	  listLayout.addView(row);
	}
      }
      // Hides the mark bar of the last added row, so bars appear only between rows.
      if (lastMarkBar != null) {
	lastMarkBar.setVisibility(View.GONE);
      }
      builder.setView(infoLayout);
      builder.setNeutralButton(R.string.video_info_close, null);
      this.infoDialog = builder.create();
      this.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.infoDialog.setOnDismissListener(new InfoDialogDismissListener(
					this));
      this.infoDialog.show();
    }
  }

  /**
   * cancel also runs the dialog's dismiss listener. The field stays assigned here, so onStart
   * won't create another dialog while one is held.
   */
  protected final void dismissLoadingDialog() {
	    if (this.loadingDialog != null)
	      this.loadingDialog.cancel();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Re-runs the bar swap and video sizing for the new orientation without recreating the
    // activity.
    applyOrientation(newConfig.orientation);
  }

  /**
   * The player and its listeners are set up before the layout is inflated. Settings must load
   * before the content and bookmark lookups, which take their ids from appInfo. applyRotation runs
   * last because it reads the loaded settings.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DebugLog.log();
    Context context = this.getApplicationContext();
    this.mediaPlayer = new MediaPlayer();
    this.mediaPlayer.setOnCompletionListener(this.completionListener);
    this.mediaPlayer.setOnErrorListener(this.errorListener);
    this.mediaPlayer.setOnPreparedListener(this.preparedListener);
    this.mediaPlayer.setOnSeekCompleteListener(this.seekCompleteListener);
    this.mediaPlayer.setScreenOnWhilePlaying(true);
    this.mediaPlayer.setLooping(false);
    this.playbackController = new VideoProgressUpdater(this);
    setContentView(R.layout.activity_video);
    this.layoutInflater = this.getLayoutInflater();
    this.rootLayout = ((RelativeLayout) this
					.findViewById(R.id.videoView_rootLayout));
    this.videoContainer = ((RelativeLayout) this
					.findViewById(R.id.videoView_videoContainer));
    this.portraitTopLayout = ((LinearLayout) this
					.findViewById(R.id.videoView_portraitTopView));
    this.portraitBottomLayout = ((LinearLayout) this
					.findViewById(R.id.videoView_portraitBottomView));
    this.landscapeTopLayout = ((LinearLayout) this
					.findViewById(R.id.videoView_landscapeTopView));
    this.landscapeBottomLayout = ((LinearLayout) this
					.findViewById(R.id.videoView_landscapeBottomView));
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight();
    Configuration configuration = context.getResources().getConfiguration();
    // Example: a portrait 720x1280 screen gives videoWidth 1280 and videoHeight 720.
    this.videoWidth = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? screenWidth : screenHeight;
    this.videoHeight = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE ? screenWidth : screenHeight;
    this.isPlaying = true;
    this.isOpened = false;
    this.controlsShown = false;
    this.hideDelay = 0;
    this.appInfo = AppSettingsStore.loadSettings(context);
    this.videoInfo = ContentManager.findContentByIds(
					ContentManager.loadContents(context, this.appInfo.userUniqueId),
					this.appInfo.playWebsiteId, this.appInfo.playContentId,
					this.appInfo.playPriceId);
    this.tagList = TagStore.loadTags(context, this.appInfo.userUniqueId,
					this.appInfo.playWebsiteId, this.appInfo.playContentId);
    applyRotation();
  }

  /**
   * Returns true without adding items. The menu key is served by the custom popup in
   * dispatchKeyEvent.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  /**
   * Releases the player. For stream play it deletes the content's files from the user temp
   * directory. Any play type other than normal is reset to normal and saved, so later reads of the
   * settings see the normal type.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    DebugLog.log();
    if (this.mediaPlayer != null) {
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
    Context context = this.getApplicationContext();
    if ("PlayTypeStream".equals(this.appInfo.playType)) {
      this.videoInfo.deleteFiles(context, StoragePaths.getUserTempDir(context));
    }
    if (!("PlayTypeNormal".equals(this.appInfo.playType))) {
      this.appInfo.playType = "PlayTypeNormal";
      AppSettingsStore.saveSettings(context, this.appInfo);
    }
  }

  /**
   * The wake lock is held only between onResume and onPause, and each resume acquires a new one.
   */
  @Override
  public void onPause() {
    super.onPause();
    DebugLog.log();
    if (this.wakeLock != null) {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public void onRestart() {
    super.onRestart();
    DebugLog.log();
  }

  @Override
  public void onResume() {
    super.onResume();
    DebugLog.log();
    if (this.wakeLock == null) {
      PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
      // Keeps the screen on and bright.
      this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
      this.wakeLock.acquire();
    }
  }

  /**
   * When no DRM interface is held, sample play gets none, stream play roots it at the user temp
   * directory, and every other type at the user root directory. onStop destroys and clears it, so
   * each start after a stop creates a fresh one. A new Handler is created each time, and the
   * posted VideoViewInitRunnable runs after this callback returns.
   */
  @Override
  public void onStart() {
    super.onStart();
    DebugLog.log();
    Context context = this.getApplicationContext();
    if (this.sdrmInterface == null)
      if ("PlayTypeSample".equals(this.appInfo.playType)) {
	this.sdrmInterface = null;
      } else if ("PlayTypeStream".equals(this.appInfo.playType)) {
	this.sdrmInterface = SdrmInterface.getInstance(
				context, StoragePaths.getRootPath(context),
				StoragePaths.getBookRoot(context),
				StoragePaths.getUserTempDir(context));
      } else {
	this.sdrmInterface = SdrmInterface.getInstance(
				context, StoragePaths.getRootPath(context),
				StoragePaths.getBookRoot(context),
				StoragePaths.getUserRootDir(context));
      }
    // Takes effect only if surfaceView is already set at this point.
    applyOrientation(context.getResources().getConfiguration().orientation);
    if (this.loadingDialog == null) {
      this.loadingDialog = new ProgressDialog(this);
      this.loadingDialog.setMessage(this.getString(R.string.now_loading));
      // A spinner without a progress count.
      this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      this.loadingDialog
				.setOnKeyListener(new VideoDialogKeyListener(this));
      this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.loadingDialog
				.setOnDismissListener(new LoadingDialogDismissListener(
						this));
      this.loadingDialog.show();
    }
    this.handler = new Handler();
    this.handler.post(new VideoViewInitRunnable(this));
  }

  /**
   * Detaches and releases the surface and destroys the DRM interface, clearing both fields so that
   * onStart rebuilds them.
   */
  @Override
  public void onStop() {
    super.onStop();
    DebugLog.log();
    if (this.handler != null)
      this.handler = null;
    if (this.surfaceView != null) {
      ViewParent parent = this.surfaceView.getParent();
      if (parent != null)
	((ViewGroup) parent).removeView(this.surfaceView);
      this.surfaceView.release();
      this.surfaceView = null;
    }
    if (this.sdrmInterface != null) {
      this.sdrmInterface.destroy();
      this.sdrmInterface = null;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    DebugLog.log();
    // Each completed tap toggles the control bars.
    if (event.getAction() == MotionEvent.ACTION_UP)
      setControlsVisible(!(this.controlsShown));
    return super.onTouchEvent(event);
  }

  /**
   * Leaving by user navigation stops playback and finishes the activity instead of keeping it in
   * the background.
   */
  @Override
  public void onUserLeaveHint() {
    super.onUserLeaveHint();
    this.mediaPlayer.stop();
    finish();
  }

}
