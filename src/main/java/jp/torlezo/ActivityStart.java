/*
 * Entry screen that reads an incoming VIEW link, picks a start type from its path prefix and keeps
 * its query values, then on each resume runs a StartupStepTask with a task name. The startup steps
 * run on another thread and use the show/hide helpers below, which post dialog tasks to the
 * handler; the progress-dialog helpers then poll until the UI thread has set or cleared the
 * matching field. launchVideo and launchBook turn the start type into saved play settings and open
 * a viewer, or fall back to the main screen. A screen-bright wake lock is held from every onResume
 * until onPause.
 */
package jp.torlezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;

import java.util.ArrayList;

public class ActivityStart extends Activity {

	final static String logTag = ActivityStart.class.getName();

	/**
	 * Created in onCreate on the UI thread, so the posted dialog tasks run there.
	 */
	protected Handler handler = null;
	private PowerManager.WakeLock wakeLock = null;

	protected LayoutInflater inflater = null;

	protected AppSettings settings = null;
	protected ArrayList contentList = null;
	protected ArrayList fileList = null;
	/**
	 * Reset to null on each resume along with the two lists.
	 */
	protected DownloadQueue versionInfo = null;

	/**
	 * Set in onCreate from the link path: 1 download, 2 sample video, 3 sample book, 4 stream
	 * video, 5 stream book; stays 0 with no VIEW link or no known prefix.
	 */
	protected int startType = 0;
	/**
	 * These defaults stay unless the link's query supplies a value.
	 */
	private int companyId = 9002;
	protected int siteId = 1;
	protected int itemId = 0;
	protected int itemPriceId = 0;
	protected int downloadFileId = 0;
	private String drmName = null;
	private String sampleUrl = null;
	/**
	 * Default task name, restored on every resume before the intent extra may replace it.
	 */
	protected String taskName = "ExcecuteVersionCheck";

	// The progress dialogs are set on the UI thread and polled by the start steps' thread.
	protected volatile ProgressDialog progressDialog = null;
	protected AlertDialog alertDialog = null;
	protected AlertDialog optionDialog = null;
	protected volatile ProgressDialog downloadProgressDialog = null;
	protected volatile ProgressDialog subProgressDialog = null;
	protected AlertDialog noticeDialog = null;
	protected volatile ProgressDialog waitProgressDialog = null;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.start );

		if ( handler == null ) {
			handler = new Handler();
		}

		/* android properties */
		inflater = getLayoutInflater();

		/* view components resource */
		findViewById( R.id.start_layout );

		Intent intent = getIntent();
		String action = intent.getAction();
		// Only VIEW intents are parsed; any other launch keeps startType 0 and the defaults.
		if ( Intent.ACTION_VIEW.equals( action ) == true ) {
			Uri uri = intent.getData();
			String path = uri.getPath();
			// Prefixes are tested in order and the first match wins, e.g. "/download/x" gives 1.
			if ( path.startsWith( "/download" ) == true ) {
				startType = 1;
			} else if ( path.startsWith( "/sample_video" ) == true ) {
				startType = 2;
			} else if ( path.startsWith( "/sample_book" ) == true ) {
				startType = 3;
			} else if ( path.startsWith( "/stream_video" ) == true ) {
				startType = 4;
			} else if ( path.startsWith( "/stream_book" ) == true ) {
				startType = 5;
			}
			DebugLog.log();
			switch ( startType ) {
			case 1: // download
			case 4: // stream video
			case 5: // stream book
				// Each parameter is optional; a present one goes through Integer.parseInt, which
				// throws NumberFormatException on non-numeric text such as site_id=abc.
				String tmpCompanyId = uri.getQueryParameter( "company_id" );
				if ( tmpCompanyId != null ) {
					companyId = Integer.parseInt( tmpCompanyId );
				}
				String tmpSiteId = uri.getQueryParameter( "site_id" );
				if ( tmpSiteId != null ) {
					siteId = Integer.parseInt( tmpSiteId );
				}
				String tmpItemId = uri.getQueryParameter( "item_id" );
				if ( tmpItemId != null ) {
					itemId = Integer.parseInt( tmpItemId );
				}
				String tmpItemPriceId = uri.getQueryParameter( "item_price_id" );
				if ( tmpItemPriceId != null ) {
					itemPriceId = Integer.parseInt( tmpItemPriceId );
				}
				String tmpDownloadFileId = uri.getQueryParameter( "download_file_id" );
				if ( tmpDownloadFileId != null ) {
					downloadFileId = Integer.parseInt( tmpDownloadFileId );
				}
				String tmpDrmId = uri.getQueryParameter( "drm_id" );
				if ( tmpDrmId != null ) {
					drmName = new String( tmpDrmId );
				}
				break;
			case 2: // sample video
			case 3: // sample book
				// Stored as given, or null when the link has no sample_url.
				sampleUrl = uri.getQueryParameter( "sample_url" );
				break;
			}
			DebugLog.log();
			DebugLog.log();
			DebugLog.log();
			DebugLog.log();
			DebugLog.log();
			DebugLog.log();
			DebugLog.log();
		}
		return;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu ) {
		return true;
	}

	@Override
	public boolean dispatchKeyEvent( KeyEvent event ) {
		boolean isDispatch = false;
		int keyCode = event.getKeyCode();
		switch ( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			// Back key-down returns true without reaching super, so it is consumed here; back
			// key-up and every other key go to the default handling.
			if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
				isDispatch = true;
				break;
			}
			// other back key actions fall through to the default handling
		default:
			isDispatch = super.dispatchKeyEvent( event );
			break;
		}
		return isDispatch;
	}

	@Override
	public void onStart() {
		super.onStart();
		return;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Unlike the settings screen, the lock is taken whatever the backlight setting says.
		if ( wakeLock == null ) {
			PowerManager powerManager = (PowerManager) getSystemService( Context.POWER_SERVICE );
			wakeLock = powerManager.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, logTag );
			wakeLock.acquire();
		}

		// Fresh settings and empty lists on every resume, so each run of the step task starts from
		// the same state.
		settings = AppSettingsStore.loadSettings( getApplicationContext() );
		contentList = new ArrayList();
		fileList = new ArrayList();
		versionInfo = null;
		taskName = "ExcecuteVersionCheck";

		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			// The extra replaces the task name that is passed to StartupStepTask.
			if ( extras.containsKey( "ExtrasStartTaskExecute" ) ) {
				taskName = extras.getString( "ExtrasStartTaskExecute" );
			}
		}
		new StartupStepTask( this ).execute( new String[] {
			taskName
		} );
		return;
	}

	@Override
	public void onPause() {
		super.onPause();

		if ( wakeLock != null ) {
			wakeLock.release();
			wakeLock = null;
		}

		return;
	}

	@Override
	public void onStop() {
		super.onStop();
		return;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		return;
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		return;
	}

	public final void launchMain() {
		Intent intent = new Intent( ActivityStart.this, ActivityMain.class );
		startActivity( intent );
		return;
	}

	public final void launchVideo() {
		Intent intent = new Intent( ActivityStart.this, ActivityVideo.class );
		// Only 2 and 4 open the video viewer, e.g. startType 4 saves the company, site, item,
		// price, download ids and DRM name, then starts ActivityVideo; any other value goes to the
		// main screen and returns.
		switch ( startType ) {
		case 2: // sample video
			settings.playType = "PlayTypeSample";
			settings.playSampleUrl = sampleUrl;
			// Saved before startActivity, so the store holds the play values when the viewer is
			// launched.
			AppSettingsStore.saveSettings( getApplicationContext(), settings );
			break;
		case 4: // stream video
			settings.playType = "PlayTypeStream";
			settings.playCompanyId = companyId;
			settings.playWebsiteId = siteId;
			settings.playContentId = itemId;
			settings.playPriceId = itemPriceId;
			settings.playDownloadId = downloadFileId;
			settings.playContentDrmName = drmName;
			AppSettingsStore.saveSettings( getApplicationContext(), settings );
			break;
		default:
			launchMain();
			return;
		}
		startActivity( intent );
		return;
	}

	public final void launchBook() {
		Intent intent = new Intent( ActivityStart.this, ActivityBook.class );
		// Same scheme as launchVideo, with 3 and 5 leading to ActivityBook.
		switch ( startType ) {
		case 3: // sample book
			settings.playType = "PlayTypeSample";
			settings.playSampleUrl = sampleUrl;
			AppSettingsStore.saveSettings( getApplicationContext(), settings );
			break;
		case 5: // stream book
			settings.playType = "PlayTypeStream";
			settings.playCompanyId = companyId;
			settings.playWebsiteId = siteId;
			settings.playContentId = itemId;
			settings.playPriceId = itemPriceId;
			settings.playDownloadId = downloadFileId;
			settings.playContentDrmName = drmName;
			AppSettingsStore.saveSettings( getApplicationContext(), settings );
			break;
		default:
			launchMain();
			return;
		}
		startActivity( intent );
		return;
	}

	/**
	 * Must be called off the UI thread: it polls every 100 ms until the posted task has set
	 * progressDialog, and polling on the UI thread would block that task from ever running. If the
	 * sleep is interrupted, the stack trace is printed and it returns, possibly before the dialog
	 * exists.
	 */
	protected final void showProgressDialog() {
		if ( progressDialog == null ) {
			handler.post( new ProgressDialogTask( ActivityStart.this ) );
			try {
				while ( progressDialog == null ) {
					Thread.sleep( 100 );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Same wait in reverse, returning once progressDialog is null again.
	 */
	protected final void dismissProgressDialog() {
		if ( progressDialog != null ) {
			handler.post( new CancelDialogTask( ActivityStart.this ) );
			try {
				while ( progressDialog != null ) {
					Thread.sleep( 100 );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * The alert, option and notice helpers post and return at once without waiting; the null check
	 * only skips posting while a dialog is already set.
	 */
	protected final void showAlertDialog() {
		if ( alertDialog == null ) {
			handler.post( new ShowUpdateDialogTask( ActivityStart.this ) );
		}
		return;
	}

	protected final void showOptionDialog() {
		if ( optionDialog == null ) {
			handler.post( new ShowLoginDialogTask( ActivityStart.this ) );
		}
		return;
	}

	/**
	 * Same post-and-poll pattern as showProgressDialog, for downloadProgressDialog.
	 */
	protected final void showDownloadProgressDialog() {
		if ( downloadProgressDialog == null ) {
			handler.post( new StartProgressDialogTask( ActivityStart.this ) );
			try {
				while ( downloadProgressDialog == null ) {
					Thread.sleep( 100 );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Waits until the posted cancel task has cleared downloadProgressDialog.
	 */
	protected final void hideDownloadProgressDialog() {
		if ( downloadProgressDialog != null ) {
			handler.post( new StartProgressCancelTask( ActivityStart.this ) );
			try {
				while ( downloadProgressDialog != null ) {
					Thread.sleep( 100 );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Same post-and-poll pattern, for subProgressDialog.
	 */
	protected final void showSubProgressDialog() {
		if ( subProgressDialog == null ) {
			handler.post( new StartLoadingDialogTask( ActivityStart.this ) );
			try {
				while ( subProgressDialog == null ) {
					Thread.sleep( 100 );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return;
	}

	protected final void hideSubProgressDialog() {
		if ( subProgressDialog != null ) {
			handler.post( new StartLoadingCancelTask( ActivityStart.this ) );
			try {
				while ( subProgressDialog != null ) {
					Thread.sleep( 100 );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Posts the notice task and returns at once, without waiting for noticeDialog to be set.
	 */
	protected final void showNoticeDialog() {
		if ( noticeDialog == null ) {
			handler.post( new StartAlertDialogTask( ActivityStart.this ) );
		}
		return;
	}

	/**
	 * Same post-and-poll pattern, for waitProgressDialog.
	 */
	protected final void showWaitProgressDialog() {
		if ( waitProgressDialog == null ) {
			handler.post( new ShowProgressTask( ActivityStart.this ) );
			try {
				while ( waitProgressDialog == null ) {
					Thread.sleep( 100 );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Returns once waitProgressDialog is null again, or early if the sleep is interrupted.
	 */
	protected final void hideWaitProgressDialog() {
		if ( waitProgressDialog != null ) {
			handler.post( new CancelProgressTask( ActivityStart.this ) );
			try {
				while ( waitProgressDialog != null ) {
					Thread.sleep( 100 );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return;
	}
}
