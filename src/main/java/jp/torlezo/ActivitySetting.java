/*
 * Shows a settings screen with a backlight toggle and storage figures. On each resume it reloads
 * the saved settings and the user's content list, counts the files present, sums their sizes and
 * fills three text views. When the backlight setting is on, a screen-bright wake lock is held from
 * onResume until onPause, so the screen is kept lit only while this activity is in front.
 */
package jp.torlezo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.obneza.SdrmInterface;

public class ActivitySetting extends Activity {

	private final static String TAG = ActivitySetting.class.getName();

	/**
	 * Null means no lock is held; onPause releases it and clears it back to null, so the next
	 * onResume can acquire a new one.
	 */
	private PowerManager.WakeLock wakeLock = null;

	private RelativeLayout layout = null;
	protected CheckedTextView toggle = null;
	private TextView fileCountText = null;
	private TextView countText = null;
	private TextView sizeText = null;

	protected AppSettings settings = null;
	/**
	 * Raw list of Content items, replaced on every resume.
	 */
	private ArrayList contentList = null;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.setting );

		/* android properties */
		getLayoutInflater();

		/* view components resource */
		layout = (RelativeLayout) findViewById( R.id.setting_layout );

		// Looked up inside layout, so layout must be found before these lines.
		toggle = (CheckedTextView) layout.findViewById( R.id.setting_backlight_toggle );
		fileCountText = (TextView) layout.findViewById( R.id.setting_filecount_text );
		countText = (TextView) layout.findViewById( R.id.setting_count_text );
		sizeText = (TextView) layout.findViewById( R.id.setting_size_text );

		/* view components events */
		SettingToggleListener buttonListener = new SettingToggleListener( ActivitySetting.this );
		toggle.setOnClickListener( buttonListener );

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
		int keyCode = event.getKeyCode();
		switch ( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
				// Back key-down finishes the activity, but the event is still handed to super
				// below.
				finish();
			}
			break;
		}
		return super.dispatchKeyEvent( event );
	}

	@Override
	public void onStart() {
		super.onStart();
		return;
	}

	@Override
	public void onResume() {
		super.onResume();

		Context context = getApplicationContext();

		settings = AppSettingsStore.loadSettings( context );
		// Needs settings.userUniqueId, so the settings must be loaded first.
		contentList = ContentManager.loadContents( context, settings.userUniqueId );

		String rootDir = StoragePaths.getUserRootDir( context );

		int fileExistCount = 0;
		long totalFileSize = 0;

		for ( Iterator iterator = contentList.iterator(); iterator.hasNext(); ) {
			Content content = (Content) iterator.next();
			for ( Iterator iterator2 = content.files.iterator(); iterator2.hasNext(); ) {
				DownloadItem itemFile = (DownloadItem) iterator2.next();
				// DRM files count as present by drmExists and are sized through
				// SdrmInterface.duration with the content's ids; plain files count by fileExists
				// and are sized by path rootDir + "/" + fileName.
				if ( itemFile.isDrm == true ) {
					if ( itemFile.drmExists ) {
						fileExistCount++;
					}
					long fileSize = SdrmInterface.duration( rootDir, content.serviceId, content.contentId, content.fileId, itemFile.drmName );
					// Results of zero or below are skipped so they never lower the total.
					if ( fileSize > 0 ) {
						totalFileSize += fileSize;
					}
				} else {
					if ( itemFile.fileExists ) {
						fileExistCount++;
					}
					long fileSize = FileHelper.size( rootDir + "/" + itemFile.fileName );
					if ( fileSize > 0 ) {
						totalFileSize += fileSize;
					}
				}
			}
		}

		toggle.setChecked( settings.settingBackLight );
		// fileCountText shows the number of contents, countText the number of files present across
		// all of them.
		fileCountText.setText( contentList.size() + "件" );
		countText.setText( fileExistCount + "件" );
		// Integer division truncates before the +1: 0 bytes shows 1MB, 3,145,728 bytes shows 4MB,
		// 3,500,000 bytes (3 after truncation) also shows 4MB.
		sizeText.setText( ( totalFileSize / 1024 / 1024 + 1 ) + "MB" );

		if ( settings.settingBackLight ) {
			// A lock is acquired only when none is held.
			if ( wakeLock == null ) {
				PowerManager powerManager = (PowerManager) getSystemService( Context.POWER_SERVICE );
				wakeLock = powerManager.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG );
				wakeLock.acquire();
			}
		}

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

}
