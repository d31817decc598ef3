package jp.torlezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
 * The listener fields are created once per instance and are rebound by setLayout2 to whichever bar
 * views are current.
 */
public class ActivityVideo
  extends Activity
{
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
  /**
   * When true, updateVideoLayout scales the video up or down to fit the screen. When false, it
   * only shrinks a video larger than the screen.
   */
  private boolean keepAspectRatio = true;
  private boolean pendingRestore = false;
  /**
   * This is the intended state, not the player's own. setTagPanelVisible resumes playback on close
   * only when this is true.
   */
  boolean isPlaying = true;
  boolean isOpened = false;
  boolean controlsShown = false;
  int hideDelay = 0;
  AppSettings appInfo = null;
  private Content videoInfo = null;
  ArrayList tagList = null;
  private ViewGroup tagPanel = null;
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
  private View.OnClickListener pauseClickListener = new VideoPrimaryClickListener(
			this);
  private View.OnClickListener playClickListener = new VideoSecondaryClickListener(
			this);
  protected int dragStartX = 0;
  protected int dragStartY = 0;
  protected int dragOffset = 0;
  private View.OnTouchListener repeatTouchListener = new VideoSeekTouchListener(
			this);
  private View.OnClickListener skipClickListener = new EmptyClickListener(
			this);
  private View.OnClickListener stopClickListener = new VideoToggleClickListener(
			this);
  private SeekBar.OnSeekBarChangeListener volumeChangeListener = new VolumeBarListener(
			this);
  private View.OnClickListener menuClickListener = new VideoStopClickListener(
			this);
  private View.OnClickListener muteClickListener = new BookmarkClickListener(
			this);
  private View.OnClickListener forwardClickListener = new ControlsShowClickListener(
			this);
  private ViewGroup menuPanel = null;
  protected AlertDialog screenDialog = null;
  protected int selectedScreenChoice = 0;
  protected AlertDialog infoDialog = null;
  protected ProgressDialog loadingDialog = null;

  /**
   * Points every control field at the views inside the given top and bottom bars. The old views'
   * listeners are cleared first, so the hidden bar stops reacting. Both bars must contain every id
   * looked up here, or the listener calls below throw NullPointerException.
   */
  private void setLayout2(LinearLayout paramLinearLayout1,
      LinearLayout paramLinearLayout2) {
    String tag = TAG;
    String msg = "setLayout(" + paramLinearLayout1 + ", "
				+ paramLinearLayout2 + ")";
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
    this.titleView = ((TextView) paramLinearLayout1
				.findViewById(R.id.videoView_title));
    this.categoryView = ((TextView) paramLinearLayout1
				.findViewById(R.id.videoView_category));
    this.positionView = ((TextView) paramLinearLayout2
				.findViewById(R.id.videoView_position));
    this.seekBar = ((SeekBar) paramLinearLayout2
				.findViewById(R.id.videoView_seekBar));
    this.durationView = ((TextView) paramLinearLayout2
				.findViewById(R.id.videoView_duration));
    this.rewindButton = ((ImageView) paramLinearLayout2
				.findViewById(R.id.videoView_rewindButton));
    this.forwardButton = ((ImageView) paramLinearLayout2
				.findViewById(R.id.videoView_forwardButton));
    this.stopButton = ((ImageView) paramLinearLayout2
				.findViewById(R.id.videoView_stopButton));
    this.pauseButton = ((ImageView) paramLinearLayout2
				.findViewById(R.id.videoView_pauseButton));
    this.playButton = ((ImageView) paramLinearLayout2
				.findViewById(R.id.videoView_playButton));
    this.skipButton = ((ImageView) paramLinearLayout2
				.findViewById(R.id.videoView_skipButton));
    this.muteButton = ((ImageView) paramLinearLayout2
				.findViewById(R.id.videoView_muteButton));
    this.volumeBar = ((SeekBar) paramLinearLayout2
				.findViewById(R.id.videoView_volumeBar));
    this.menuButton = ((ImageView) paramLinearLayout2
				.findViewById(R.id.videoView_menuButton));
    this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
    this.rewindButton.setOnClickListener(this.muteClickListener);
    this.forwardButton.setOnClickListener(this.forwardClickListener);
    this.stopButton.setOnClickListener(this.rewindClickListener);
    this.stopButton.setOnTouchListener(this.rewindTouchListener);
    this.pauseButton.setOnClickListener(this.pauseClickListener);
    this.playButton.setOnClickListener(this.playClickListener);
    this.skipButton.setOnClickListener(this.skipClickListener);
    this.skipButton.setOnTouchListener(this.repeatTouchListener);
    this.muteButton.setOnClickListener(this.stopClickListener);
    this.volumeBar.setOnSeekBarChangeListener(this.volumeChangeListener);
    this.menuButton.setOnClickListener(this.menuClickListener);
    // Sample playback has no content attributes, so fixed labels are shown instead.
    if ("PlayTypeSample".equals(this.appInfo.playType)) {
      this.titleView.setText("サンプル");
      this.categoryView.setText("動画");
    } else {
      this.titleView.setText((CharSequence) this.videoInfo.attributes
					.get("title"));
      this.categoryView.setText((CharSequence) this.videoInfo.attributes
					.get("category"));
    }
    // These placeholders stay until the progress updater writes real times.
    this.positionView.setText("-:--:--");
    this.durationView.setText("-:--:--");
    // 8 is View.GONE and 0 is VISIBLE. While playing, only playButton is shown, matching play()
    // and pause().
    this.pauseButton.setVisibility(this.isPlaying ? 8 : 0);
    this.playButton.setVisibility(this.isPlaying ? 0 : 8);
    this.volumeBar.setMax(100);
    this.volumeBar.setProgress(this.appInfo.videoVolume);
    // setMute also calls setVolume, so the stream volume is reapplied every time the bars are
    // swapped.
    setMute(this.appInfo.videoMute);
  }

  /**
   * Does nothing while a panel is open. dismissMenuPanel nulls the field, so the next call
   * inflates a fresh panel. Both list buttons share one listener.
   */
  private void addMenuPanel() {
    if (this.menuPanel != null) {
      return;
    }
    this.menuPanel = ((ViewGroup) this.layoutInflater.inflate(
				R.layout.poplist_video, null));
    VideoButtonClickListener localVideoButtonClickListener = new VideoButtonClickListener(
				this);
    int[] arrayOfInt = new int[2];
    arrayOfInt[0] = R.id.videoPopList_listButton;
    arrayOfInt[1] = R.id.videoPopList_toncButton;
    int i = 0;
    while (i < arrayOfInt.length) {
      int j = arrayOfInt[i];
      View localView = this.menuPanel.findViewById(j);
      localView.setOnClickListener(localVideoButtonClickListener);
      ++i;
    }
    this.rootLayout.addView(this.menuPanel);
  }

  /**
   * Fits the video inside the display using the smaller of the two axis ratios. Example: screen
   * 800x480 and video 640x360 give ratios 1.25 and 1.333, so 1.25 is used and the result is
   * 800x450. With keepAspectRatio off, a video that already fits keeps its native size.
   */
  protected final void updateVideoLayout() {
    String tag = TAG;
    DebugLog.log();
    this.surfaceView.getLayoutParams();
    WindowManager localWindowManager = (WindowManager) this.getApplicationContext().getSystemService("window");
    int i = localWindowManager.getDefaultDisplay().getWidth();
    int j = localWindowManager.getDefaultDisplay().getHeight();
    String msg = "screen[" + i + ", " + j + "] video[" + this.videoWidth
				+ ", " + this.videoHeight + "]";
    DebugLog.log();
    float f1 = (float) i / this.videoWidth;
    float f2 = (float) j / this.videoHeight;
    float f3 = f1 <= f2 ? f1 : f2;
    msg = "rate[" + f1 + ", " + f2 + "] -> rate[" + f3 + "]";
    DebugLog.log();
    RelativeLayout.LayoutParams localLayoutParams1 = this.keepAspectRatio ? new RelativeLayout.LayoutParams(
					(int) (f3 * this.videoWidth),
					(int) (f3 * this.videoHeight))
      : f3 < 1.0F ? new RelativeLayout.LayoutParams((int) (f3 * this.videoWidth),
							(int) (f3 * this.videoHeight))
      : new RelativeLayout.LayoutParams(this.videoWidth, this.videoHeight);
    this.surfaceView.setLayoutParams(localLayoutParams1);
  }

  /**
   * paramInt is a Configuration.orientation value. 2 is landscape, and any other value gets the
   * portrait bars. Does nothing while surfaceView is null. Ends by showing the controls.
   */
  protected final void applyOrientation(int paramInt) {
    String tag = TAG;
    DebugLog.log();
    if (this.surfaceView != null) {
      if (paramInt == 2) {
	this.portraitTopLayout.setVisibility(8);
	this.portraitBottomLayout.setVisibility(8);
	this.landscapeTopLayout.setVisibility(0);
	this.landscapeBottomLayout.setVisibility(0);
	setLayout2(this.landscapeTopLayout, this.landscapeBottomLayout);
      } else {
	this.portraitTopLayout.setVisibility(0);
	this.portraitBottomLayout.setVisibility(0);
	this.landscapeTopLayout.setVisibility(8);
	this.landscapeBottomLayout.setVisibility(8);
	setLayout2(this.portraitTopLayout, this.portraitBottomLayout);
      }
      updateVideoLayout();
      setControlsVisible(true);
    }
  }

  /**
   * paramInt is a percentage. It is stored and then clamped to 0..100, so repeated +10 or -10 key
   * steps stop at the ends. Pass true when the value came from volumeBar itself, so it is not
   * written back to the bar. Every call saves the settings.
   */
  protected final void setVolume(int paramInt, boolean paramBoolean) {
    AudioManager localAudioManager;
    if (!(paramBoolean))
      this.volumeBar.setProgress(paramInt);
    this.appInfo.videoVolume = paramInt;
    if (this.appInfo.videoVolume > 100)
      this.appInfo.videoVolume = 100;
    else if (this.appInfo.videoVolume < 0)
      this.appInfo.videoVolume = 0;
    Context localContext = this.getApplicationContext();
    AppSettingsStore.saveSettings(localContext, this.appInfo);
    localAudioManager = (AudioManager) localContext.getSystemService("audio");
    // Stream 3 is STREAM_MUSIC. The percentage maps onto that stream's own scale with integer
    // division. Example: max 15 at 50 gives 7. Mute sets the stream to 0 but keeps videoVolume for
    // unmuting.
    if (this.appInfo.videoMute)
      localAudioManager.setStreamVolume(3, 0, 0);
    else
      localAudioManager.setStreamVolume(3,
					localAudioManager.getStreamMaxVolume(3)
							* this.appInfo.videoVolume / 100, 0);
  }

  /**
   * Shows or hides only the landscape bars, switching between VISIBLE (0) and INVISIBLE (4). A bar
   * that is GONE (8) because portrait is active stays gone, so portrait bars never hide. hideDelay
   * resets on every call, even when nothing changes.
   */
  protected final void setControlsVisible(boolean paramBoolean) {
    String tag = TAG;
    String msg = "dispControl(" + paramBoolean + ")";
    DebugLog.log();
    if (this.controlsShown == paramBoolean) {
      this.hideDelay = 0;
    } else {
      this.controlsShown = paramBoolean;
      if (paramBoolean) {
	this.hideDelay = 0;
	if (this.landscapeTopLayout.getVisibility() != 8)
	  this.landscapeTopLayout.setVisibility(0);
	if (this.landscapeBottomLayout.getVisibility() != 8)
	  this.landscapeBottomLayout.setVisibility(0);
      } else {
	this.hideDelay = 0;
	if (this.landscapeTopLayout.getVisibility() != 8)
	  this.landscapeTopLayout.setVisibility(4);
	if (this.landscapeBottomLayout.getVisibility() != 8)
	  this.landscapeBottomLayout.setVisibility(4);
      }
    }
  }

  /**
   * Rebuilds the bookmark rows. Does nothing unless the tag panel is open. Each row's view id is
   * its index in tagList, and the click and long-click listeners rely on that. Rebuild after
   * tagList changes, or the ids point at the wrong bookmarks.
   */
  protected final void loadTagList2() {
    if (this.tagPanel == null)
      return;
    ViewGroup localViewGroup1 = (ViewGroup) this.tagPanel
				.findViewById(R.id.tagPopList_scrollBase);
    localViewGroup1.removeAllViews();
    VideoControlClickListener localVideoControlClickListener = new VideoControlClickListener(
				this);
    VideoLongClickListener localVideoLongClickListener = new VideoLongClickListener(
				this);
    ChapterClickListener localChapterClickListener = new ChapterClickListener(
				this);
    String tag = TAG;
    String msg = "loadTagList() tag_list.size[" + this.tagList.size()
				+ "]";
    DebugLog.log();
    int i = 0;
    while (true) {
      int j = this.tagList.size();
      if (i >= j)
	break;
      int k = ((Bookmark) this.tagList.get(i)).time;
      // Bookmark time is in milliseconds. Example: 3723000 shows as 1:02:03. Hours wrap at 24.
      int m = k / 1000 / 60 / 60 % 24;
      int n = k / 1000 / 60 % 60;
      int i1 = k / 1000 % 60;
      String str = String.format("%d:%02d:%02d", new Object[] {
	  Integer.valueOf(m), Integer.valueOf(n), Integer.valueOf(i1) });
      msg = "tag[" + i + "] time[" + str + "]";
      DebugLog.log();
      ViewGroup localViewGroup2 = (ViewGroup) this.layoutInflater.inflate(
					R.layout.poplistitem_tag, null);
      TextView localTextView1 = (TextView) localViewGroup2
					.findViewById(R.id.tag_indexView);
      ImageView localImageView = (ImageView) localViewGroup2
					.findViewById(R.id.tag_mark);
      TextView localTextView2 = (TextView) localViewGroup2
					.findViewById(R.id.tag_timeView);
      localViewGroup2.setId(i);
      localViewGroup2.setOnClickListener(localChapterClickListener);
      localViewGroup2.setOnLongClickListener(localVideoLongClickListener);
      // The displayed number starts at 1, while the view id stays zero-based.
      localTextView1.setText(String.valueOf(i + 1));
      localImageView.setVisibility(8);
      localTextView2.setText(str);
      localViewGroup1.addView(localViewGroup2);
      ++i;
    }
    this.tagPanel.findViewById(R.id.tagPopList_toncButton)
				.setOnClickListener(localVideoControlClickListener);
  }

  /**
   * paramInt is the bookmark index handed to the delete listener. Window feature 1 removes the
   * title bar.
   */
  protected final void showTagDeleteDialog(int paramInt) {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setMessage(R.string.tag_list_delete_message);
    localBuilder.setNeutralButton(R.string.cancel, null);
    TagDeleteClickListener localTagDeleteClickListener = new TagDeleteClickListener(
				this, paramInt);
    localBuilder.setPositiveButton(R.string.delete,
				localTagDeleteClickListener);
    AlertDialog localAlertDialog = localBuilder.create();
    localAlertDialog.requestWindowFeature(1);
    localAlertDialog
				.setOnDismissListener(new EmptyVideoDismissListener(
						this));
    localAlertDialog.show();
  }

  /**
   * Opening pauses the player but leaves isPlaying set, so closing resumes only if the user was
   * playing. The panel is inflated on each opening. Closing removes it and nulls the field, and
   * dispatchKeyEvent checks that field to tell whether the panel is open.
   */
  protected final void setTagPanelVisible(boolean paramBoolean) {
    if (paramBoolean) {
      if (this.isPlaying)
	this.mediaPlayer.pause();
      if (this.tagPanel == null) {
	this.tagPanel = (ViewGroup) this.layoutInflater.inflate(
					R.layout.poplist_tag, null);
	loadTagList2();
	this.rootLayout.addView(this.tagPanel);
      }
    } else {
      if (this.isPlaying)
	this.mediaPlayer.start();
      if (this.tagPanel != null) {
	ViewParent localViewParent = this.tagPanel.getParent();
	if (localViewParent != null) {
	  ((ViewGroup) localViewParent).removeView(this.tagPanel);
	  this.tagPanel = null;
	}
      }
    }
  }

  /**
   * Keep isPlaying in step with the player, because setTagPanelVisible reads it.
   */
  protected final void play() {
    this.isPlaying = true;
    this.mediaPlayer.start();
    this.pauseButton.setVisibility(8);
    this.playButton.setVisibility(0);
  }

  protected final void setMute(boolean paramBoolean) {
    this.appInfo.videoMute = paramBoolean;
    Context localContext = this.getApplicationContext();
    AppSettingsStore.saveSettings(localContext, this.appInfo);
    // Chooses the muted or unmuted icon.
    int i = this.appInfo.videoMute ? R.drawable.video_mute_on : R.drawable.video_mute_off;
    this.muteButton.setImageResource(i);
    setVolume(this.appInfo.videoVolume, false);
  }

  protected final void pause() {
    this.isPlaying = false;
    this.mediaPlayer.pause();
    this.pauseButton.setVisibility(0);
    this.playButton.setVisibility(8);
  }

  /**
   * Key codes: 4 is back, 24 volume up, 25 volume down, 82 menu. Action 0 is ACTION_DOWN. Volume
   * keys are consumed on both down and up, so the system never handles them; only the down event
   * changes volume. Back closes the tag panel, then the menu, and only reaches default handling
   * when neither is open.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
    String tag = TAG;
    DebugLog.log();
    int i = paramKeyEvent.getKeyCode();
    int j = paramKeyEvent.getAction();
    String msg = "keycode[" + i + "] action[" + j + "]";
    DebugLog.log();
    switch (i) {
    case 4:
      if (j == 0) {
	DebugLog.log();
	if (this.tagPanel != null) {
	  setTagPanelVisible(false);
	  return true;
	}
	if (dismissMenuPanel())
	  return true;
      }
      break;
    case 24:
      if (j == 0)
	setVolume(this.appInfo.videoVolume + 10, false);
      return true;
    case 25:
      if (j == 0)
	setVolume(this.appInfo.videoVolume - 10, false);
      return true;
    // The menu key toggles the menu panel and is ignored while the tag panel is open.
    case 82:
      if (j == 0)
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
    return super.dispatchKeyEvent(paramKeyEvent);
  }

  /**
   * Returns true only when a menu panel was open and has been removed.
   */
  protected final boolean dismissMenuPanel() {
    boolean bool = false;
    if (this.menuPanel == null)
      return bool;
    ViewParent localViewParent = this.menuPanel.getParent();
    if (localViewParent != null)
      ((ViewGroup) localViewParent).removeView(this.menuPanel);
    this.menuPanel = null;
    bool = true;
    return bool;
  }

  /**
   * Shows at most one dialog; it is not rebuilt while screenDialog is set. The checked item starts
   * at the saved videoRotate. Choice indices follow the item order: 0 auto, 1 portrait, 2
   * landscape.
   */
  protected final void showScreenDialog() {
    String tag = TAG;
    DebugLog.log();
    AlertDialog localAlertDialog;
    if (this.screenDialog == null) {
      this.selectedScreenChoice = this.appInfo.videoRotate;
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
      Context localContext = this.getApplicationContext();
      CharSequence[] arrayOfCharSequence = new CharSequence[3];
      arrayOfCharSequence[0] = localContext.getText(R.string.screen_auto);
      arrayOfCharSequence[1] = localContext
					.getText(R.string.screen_portrait);
      arrayOfCharSequence[2] = localContext
					.getText(R.string.screen_landscape);
      VideoOptionSelectListener localVideoOptionSelectListener = new VideoOptionSelectListener(
					this);
      localBuilder.setSingleChoiceItems(arrayOfCharSequence,
					this.selectedScreenChoice,
					localVideoOptionSelectListener);
      localBuilder.setNegativeButton(R.string.video_screen_negative, null);
      VideoOptionConfirmListener localVideoOptionConfirmListener = new VideoOptionConfirmListener(
					this);
      localBuilder.setPositiveButton(R.string.video_screen_positive,
					localVideoOptionConfirmListener);
      localAlertDialog = localBuilder.create();
      this.screenDialog = localAlertDialog;
      this.screenDialog.requestWindowFeature(1);
      this.screenDialog.setOnDismissListener(new VideoDialogDismissListener(
					this));
      this.screenDialog.show();
    }
  }

  /**
   * A videoRotate of 0 leaves orientation unspecified (-1), so it follows the device. Otherwise
   * videoOrientation 2 locks landscape (0) and 1 locks portrait (1). Any other value also falls
   * back to unspecified.
   */
  protected final void applyRotation() {
    String tag = TAG;
    DebugLog.log();
    String msg = "app_info.video_rotate[" + this.appInfo.videoRotate
				+ "]";
    DebugLog.log();
    if (this.appInfo.videoRotate != 0) {
      msg = "app_info.video_orientation[" + this.appInfo.videoOrientation
					+ "]";
      DebugLog.log();
      if (this.appInfo.videoOrientation == 2) {
	this.setRequestedOrientation(0);
	return;
      }
      if (this.appInfo.videoOrientation == 1) {
	this.setRequestedOrientation(1);
	return;
      }
    }
    this.setRequestedOrientation(-1);
  }

  /**
   * Lists attribute values in CatalogTables.sortKeys order and skips keys this content lacks. Only
   * the last row's marker bar is hidden, so no bar trails the list.
   */
  protected final void showInfoDialog() {
    String tag = TAG;
    DebugLog.log();
    if (this.infoDialog == null) {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
      ViewGroup localViewGroup1 = (ViewGroup) this.layoutInflater
					.inflate(R.layout.poplist_info, null, false);
      ViewGroup localViewGroup2 = (ViewGroup) localViewGroup1
					.findViewById(R.id.infoPopList_scrollBase);
      View localView1 = null;
      String[] arrayOfString = CatalogTables.sortKeys;
      int i = 0;
      int j = arrayOfString.length;
      while (i < j) {
	String str = arrayOfString[i];
	if (this.videoInfo != null && this.videoInfo.attributes.containsKey(str)) {
	  ViewGroup localViewGroup3 = (ViewGroup) this.layoutInflater
							.inflate(
								R.layout.poplistitem_attribute,
								null);
	  TextView localTextView = (TextView) localViewGroup3
							.findViewById(R.id.attr_nameView);
	  CharSequence msg = (CharSequence) this.videoInfo.attributes.get(str);
	  localTextView.setText(msg);
	  localView1 = localViewGroup3.findViewById(R.id.attr_markBar);
	  localViewGroup2.addView(localViewGroup3);
	}
	++i;
      }
      if (localView1 != null) {
	View localView2 = localView1;
	int k = 8;
	localView2.setVisibility(k);
      }
      localBuilder.setView(localViewGroup1);
      localBuilder.setNeutralButton(R.string.video_info_close, null);
      AlertDialog localAlertDialog = localBuilder.create();
      this.infoDialog = localAlertDialog;
      this.infoDialog.requestWindowFeature(1);
      this.infoDialog.setOnDismissListener(new InfoDialogDismissListener(
					this));
      this.infoDialog.show();
    }
  }

  /**
   * Does nothing when no dialog was created. cancel also dismisses, so the dismiss listener runs.
   */
  protected final void dismissLoadingDialog() {
	    if (this.loadingDialog != null)
	      this.loadingDialog.cancel();
  }

  @Override
  public void onConfigurationChanged(Configuration paramConfiguration) {
    super.onConfigurationChanged(paramConfiguration);
    int i = paramConfiguration.orientation;
    applyOrientation(i);
  }

  /**
   * Until the real video size replaces them, videoWidth and videoHeight hold the display's long
   * and short sides. This gives updateVideoLayout a landscape-shaped size to fit.
   */
  @Override
  public void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    String tag = TAG;
    DebugLog.log();
    Context localContext = this.getApplicationContext();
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
    WindowManager localWindowManager = (WindowManager) localContext.getSystemService("window");
    int i = localWindowManager.getDefaultDisplay().getWidth();
    int j = localWindowManager.getDefaultDisplay().getHeight();
    Configuration localConfiguration = localContext.getResources()
					.getConfiguration();
    this.videoWidth = localConfiguration.orientation == 2 ? i : j;
    this.videoHeight = localConfiguration.orientation != 2 ? i : j;
    this.isPlaying = true;
    this.isOpened = false;
    this.controlsShown = false;
    this.hideDelay = 0;
    this.appInfo = AppSettingsStore.loadSettings(localContext);
    this.videoInfo = ContentManager.findContentByIds(
					ContentManager.loadContents(localContext, this.appInfo.userUniqueId),
					this.appInfo.playWebsiteId, this.appInfo.playContentId,
					this.appInfo.playPriceId);
    this.tagList = TagStore.loadTags(localContext, this.appInfo.userUniqueId,
					this.appInfo.playWebsiteId, this.appInfo.playContentId);
    // Requests the saved orientation lock before the first onStart.
    applyRotation();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu) {
    return true;
  }

  /**
   * Stream playback leaves its files in the user temp dir, and they are deleted here. playType is
   * reset to normal, so a later launch does not inherit sample or stream mode.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    String tag = TAG;
    DebugLog.log();
    if (this.mediaPlayer != null) {
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
    Context localContext = this.getApplicationContext();
    if ("PlayTypeStream".equals(this.appInfo.playType)) {
      String str = StoragePaths.getUserTempDir(localContext);
      this.videoInfo.deleteFiles(localContext, str);
    }
    if (!("PlayTypeNormal".equals(this.appInfo.playType))) {
      this.appInfo.playType = "PlayTypeNormal";
      AppSettingsStore.saveSettings(localContext, this.appInfo);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    String tag = TAG;
    DebugLog.log();
    // Releasing here and acquiring in onResume means the lock is held only while the activity is
    // resumed.
    if (this.wakeLock != null) {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu paramMenu) {
    return true;
  }

  @Override
  public void onRestart() {
    super.onRestart();
    String tag = TAG;
    DebugLog.log();
  }

  @Override
  public void onResume() {
    super.onResume();
    String tag = TAG;
    DebugLog.log();
    if (this.wakeLock == null) {
      PowerManager localPowerManager = (PowerManager) this
					.getSystemService("power");
      // Flag 10 is SCREEN_BRIGHT_WAKE_LOCK, which keeps the screen on and bright.
      this.wakeLock = localPowerManager.newWakeLock(10, TAG);
      this.wakeLock.acquire();
    }
  }

  /**
   * Builds the DRM interface once per start; onStop destroys it and nulls it. Samples play without
   * one. Stream mode works in the user temp dir, other modes in the user root dir.
   * applyOrientation does nothing here while surfaceView is null.
   */
  @Override
  public void onStart() {
    super.onStart();
    String tag = TAG;
    DebugLog.log();
    Context localContext = this.getApplicationContext();
    if (this.sdrmInterface == null)
      if ("PlayTypeSample".equals(this.appInfo.playType)) {
	this.sdrmInterface = null;
      } else if ("PlayTypeStream".equals(this.appInfo.playType)) {
	SdrmInterface localSdrmInterface2 = SdrmInterface.getInstance(
				localContext, StoragePaths.getRootPath(localContext),
				StoragePaths.getBookRoot(localContext),
				StoragePaths.getUserTempDir(localContext));
	this.sdrmInterface = localSdrmInterface2;
      } else {
	String str = StoragePaths.getRootPath(localContext);
	String msg = StoragePaths.getBookRoot(localContext);
	SdrmInterface localSdrmInterface1 = SdrmInterface.getInstance(
				localContext, str, msg,
				StoragePaths.getUserRootDir(localContext));
	this.sdrmInterface = localSdrmInterface1;
      }
    Configuration localConfiguration = localContext.getResources()
				.getConfiguration();
    int i = localConfiguration.orientation;
    applyOrientation(i);
    if (this.loadingDialog == null) {
      this.loadingDialog = new ProgressDialog(this);
      int j = R.string.now_loading;
      String msg = this.getString(j);
      this.loadingDialog.setMessage(msg);
      // Style 0 is a spinner without a progress count.
      this.loadingDialog.setProgressStyle(0);
      this.loadingDialog
				.setOnKeyListener(new VideoDialogKeyListener(this));
      this.loadingDialog.requestWindowFeature(1);
      this.loadingDialog
				.setOnDismissListener(new LoadingDialogDismissListener(
						this));
      this.loadingDialog.show();
    }
    this.handler = new Handler();
    VideoViewInitRunnable localVideoViewInitRunnable = new VideoViewInitRunnable(
				this);
    // Posting defers the video view setup until after onStart returns.
    this.handler.post(localVideoViewInitRunnable);
  }

  /**
   * Releases the video view and the DRM interface and nulls both, so the next onStart creates a
   * fresh interface.
   */
  @Override
  public void onStop() {
    super.onStop();
    String tag = TAG;
    DebugLog.log();
    if (this.handler != null)
      this.handler = null;
    if (this.surfaceView != null) {
      ViewParent localViewParent = this.surfaceView.getParent();
      if (localViewParent != null)
	((ViewGroup) localViewParent).removeView(this.surfaceView);
      this.surfaceView.release();
      this.surfaceView = null;
    }
    if (this.sdrmInterface != null) {
      this.sdrmInterface.destroy();
      this.sdrmInterface = null;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent) {
    String tag = TAG;
    DebugLog.log();
    // Action 1 is ACTION_UP, so each completed tap toggles the control bars.
    if (paramMotionEvent.getAction() == 1)
      setControlsVisible(!(this.controlsShown));
    return super.onTouchEvent(paramMotionEvent);
  }

  /**
   * Leaving by Home stops playback and finishes the activity, so the video never continues in the
   * background.
   */
  @Override
  public void onUserLeaveHint() {
    super.onUserLeaveHint();
    this.mediaPlayer.stop();
    finish();
  }

}
