/*
 * Drives ActivityVideo under Robolectric against the local server that Stubs starts. Each test
 * writes its play settings through AppSettingsStore, builds the activity and fires the surface
 * callbacks by hand. It then clicks, touches and sends keys, and checks the MediaPlayer position,
 * the saved settings, the stored tags and the dialog fields. setUp must run before play, so that
 * the server is up and the shadow player already knows the sample's 60000 ms length. tearDown
 * pauses and stops only the activity that controller holds last, then stops the server.
 */
package jp.torlezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 19 to 21: the video player with the engine and content server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ActivityVideoTest {
	/**
	 * Serves both as playSampleUrl and as the key under which setUp registers the media length, so
	 * the two must stay the same string.
	 */
	private static final String SAMPLE = "http://localhost:18080/sample/video.mp4";
	private Context context;
	/**
	 * Set by play and overwritten by each call, so it holds only the most recently built activity;
	 * null if a test never reached play.
	 */
	private ActivityController<ActivityVideo> controller;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Started before any activity is built, so requests made during play find it running.
		Stubs.startServer(context);
		// Robolectric's MediaPlayer decodes nothing: it is told the sample's length
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SAMPLE), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		// Guarded because a test that fails before play leaves controller null.
		if (controller != null) controller.pause().stop();
		Stubs.stopServer();
	}

	/** Starts the player and lets the host create its surface, as Android would. */
	private ActivityVideo play(String playType) {
		// The activity receives what to play only through the saved settings, so they are loaded,
		// overridden and saved before buildActivity runs.
		AppSettings s = AppSettingsStore.loadSettings(context);
		s.playType = playType;
		s.playSampleUrl = SAMPLE;
		// Website 1 and content 502 are the keys that bookmarkIsListedJumpedToAndDeleted later
		// passes to TagStore.loadTags.
		s.playWebsiteId = 1;
		s.playContentId = 502;
		s.playPriceId = 1;
		s.playContentDrmName = "v502";
		AppSettingsStore.saveSettings(context, s);
		// setup runs the whole create, start and resume sequence, and the looper idle below then
		// runs the tasks posted during it.
		controller = Robolectric.buildActivity(ActivityVideo.class).setup();
		ActivityVideo video = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		SurfaceHolder holder = video.surfaceView.getHolder();
		// Robolectric's fake holder never fires surfaceCreated by itself, so every registered
		// callback is invoked with the real holder; idling afterwards runs the work they post.
		for (SurfaceHolder.Callback c : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
		shadowOf(Looper.getMainLooper()).idle();
		return video;
	}

	/**
	 * Sends a full down-then-up tap, 50 ms apart, at (1,1) through the touch path, for views that
	 * react to touch events rather than to performClick.
	 */
	private static void press(android.view.View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void sampleVideoPlaysAndTheControlsActOnIt() {
		ActivityVideo video = play("PlayTypeSample");
		// Playback has begun without any user action, and any loading dialog has been dismissed.
		assertTrue(video.mediaPlayer.isPlaying());
		assertFalse(video.loadingDialog != null && video.loadingDialog.isShowing());

		video.pauseButton.performClick();
		assertTrue(video.mediaPlayer.isPlaying());
		video.playButton.performClick();
		assertFalse(video.mediaPlayer.isPlaying());

		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));   // the progress ticks
		// The progress updater has set the bar's maximum to the 60000 ms duration registered in
		// setUp.
		assertEquals(60000, video.seekBar.getMax());
		video.seekBar.setProgress(30000);
		// setProgress alone does not seek; the seek happens only when the listener hears that the
		// drag has ended, so it is invoked as a finished drag would invoke it.
		shadowOf(video.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(video.seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, video.mediaPlayer.getCurrentPosition());
		press(video.findViewById(R.id.videoView_stopButton));   // rewinds 10 s
		shadowOf(Looper.getMainLooper()).idle();
		// 30000 minus the 10000 ms rewind gives 20000.
		assertEquals(20000, video.mediaPlayer.getCurrentPosition());
		// a touch that the system cancels resumes the playback that its press paused
		video.pauseButton.performClick();
		long t = SystemClock.uptimeMillis();
		android.view.View stop = video.findViewById(R.id.videoView_stopButton);
		// The press is ended with ACTION_CANCEL instead of ACTION_UP, as the system sends when it
		// takes a gesture away.
		stop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		stop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertTrue(video.mediaPlayer.isPlaying());
		assertFalse(video.isOpened);

		SeekBar volume = (SeekBar) video.findViewById(R.id.videoView_volumeBar);
		// Moving the volume bar is saved at once as videoVolume, without any further action.
		volume.setProgress(80);
		assertEquals(80, AppSettingsStore.loadSettings(context).videoVolume);
		video.findViewById(R.id.videoView_muteButton).performClick();
		assertTrue(AppSettingsStore.loadSettings(context).videoMute);
		// Muting both saves the flag and drops the music stream of the shadow AudioManager to 0.
		assertEquals(0, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		// A lifted touch on the activity flips controlsShown whichever way it started, so the test
		// compares against the value it had before.
		boolean shown = video.controlsShown;
		video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(!shown, video.controlsShown);

		video.findViewById(R.id.videoView_menuButton).performClick();   // stops and leaves
		assertTrue(video.isFinishing());
	}

	@Test
	public void bookmarkIsListedJumpedToAndDeleted() {
		ActivityVideo video = play("PlayTypeSample");
		video.playButton.performClick();
		// A known position of 15000 ms gives the mark a predictable time, which the list shows as
		// 0:00:15.
		video.mediaPlayer.seekTo(15000);
		shadowOf(Looper.getMainLooper()).idle();
		video.findViewById(R.id.videoView_rewindButton).performClick();   // marks the position
		// Tags are looked up with an empty first key and website 1 and content 502, the values
		// that play saved.
		assertEquals(1, TagStore.loadTags(context, "", 1, 502).size());

		video.findViewById(R.id.videoView_forwardButton).performClick();  // opens the list
		ViewGroup rows = (ViewGroup) video.findViewById(R.id.tagPopList_scrollBase);
		assertEquals("0:00:15", ((TextView) rows.getChildAt(0).findViewById(R.id.tag_timeView)).getText().toString());
		// Moving back to 0 first makes the jump visible: after the row is clicked, the position
		// must be 15000 again.
		video.mediaPlayer.seekTo(0);
		shadowOf(Looper.getMainLooper()).idle();
		rows.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15000, video.mediaPlayer.getCurrentPosition());

		// Reopens the list, long-presses the first row and confirms the dialog; the tag must then
		// be gone from both the store and the list rows.
		video.findViewById(R.id.videoView_forwardButton).performClick();
		((ViewGroup) video.findViewById(R.id.tagPopList_scrollBase)).getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, TagStore.loadTags(context, "", 1, 502).size());
		assertEquals(0, ((ViewGroup) video.findViewById(R.id.tagPopList_scrollBase)).getChildCount());
	}

	@Test
	public void streamVideoIsRefusedAndItsScreenAndInfoDialogsOpenAsASamplesInfoDialogDoes() {
		// a sample has no attributes: its info dialog opens empty and closes
		ActivityVideo sample = play("PlayTypeSample");
		// A MENU key-down opens the popup holding the list and tonc buttons.
		sample.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		sample.findViewById(R.id.videoPopList_toncButton).performClick();
		assertEquals(0, ((ViewGroup) sample.infoDialog.findViewById(R.id.infoPopList_scrollBase)).getChildCount());
		// Closing with the neutral button and idling leaves infoDialog null, so the activity
		// clears the field on dismiss.
		sample.infoDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, sample.infoDialog);
		// The sample activity is shut down here, because the next play call overwrites controller
		// and tearDown then sees only the stream activity.
		controller.pause().stop();

		Stubs.signIn(context);
		ActivityVideo video = play("PlayTypeStream");
		// Stream playback for the signed-in account stops at the license check with this error,
		// and the player never starts.
		assertEquals(jp.obneza.SdrmInterface$ERROR.ERROR_CODE_LISENCE_IS_NOT_PURCHASED, video.sdrmInterface.getSdrmError());
		assertFalse(video.mediaPlayer.isPlaying());

		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		video.findViewById(R.id.videoPopList_listButton).performClick();
		// Choosing item 2 and confirming stores videoRotate 2, and the activity requests landscape
		// orientation.
		shadowOf(video.screenDialog).clickOnItem(2);
		video.screenDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, AppSettingsStore.loadSettings(context).videoRotate);
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());

		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		video.findViewById(R.id.videoPopList_toncButton).performClick();
		ViewGroup rows = (ViewGroup) video.infoDialog.findViewById(R.id.infoPopList_scrollBase);
		// The first attribute row's name view shows the stream content's title as the server data
		// gives it.
		assertEquals("海辺の午後", ((TextView) rows.getChildAt(0).findViewById(R.id.attr_nameView)).getText().toString());
	}
}
