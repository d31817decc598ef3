/*
 * A SurfaceView that plays video through a given MediaPlayer, from a plain URL or from a URL that
 * an sdrm object supplies. Setup waits for surfaceCreated. It opens the sdrm content with the
 * login and content ids from AppSettings, sets the data source, attaches the display, prepares
 * synchronously and starts a ProgressTask tick every 500 ms through handler. surfaceDestroyed
 * stops the tick and releases the MediaPlayer. Failures reach the VideoProgressUpdater as
 * ErrorCode -1 for the data source and -2 for prepare.
 */
package jp.torlezo;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.obneza.SdrmInterface;
import jp.obneza.SdrmInterface$CONTENT_TYPE;

public class VideoPlayer extends SurfaceView implements SurfaceHolder.Callback
{
// ================================
// PRIVATE
// ================================
	private static String logTag = VideoPlayer.class.getName();

	private SdrmInterface sdrm = null;
	private String url = null;
	private MediaPlayer player = null;

	/**
	 * Package-visible for ProgressTask, which posts tickTask again only while handler is non-null.
	 */
	Handler handler = null;
	Runnable tickTask = null;

	/**
	 * Receives progress ticks and errors; it may be null.
	 */
	VideoProgressUpdater listener = null;


// ================================
// PUBLIC
// ================================

	public VideoPlayer(Context context, String url, MediaPlayer player, VideoProgressUpdater listener)
	{
		super(context);

		String msg = "WidgetVideoPlayer(" + context + ")";
		DebugLog.log();

		init(context, null, url, player, listener);
	}


	public VideoPlayer(Context context, SdrmInterface sdrm, MediaPlayer player, VideoProgressUpdater listener)
	{
		super(context);
		String msg = "WidgetVideoPlayer(" + context + ")";
		DebugLog.log();

		init(context, sdrm, null, player, listener);
	}


	private void init(Context context, SdrmInterface sdrm, String url, MediaPlayer player, VideoProgressUpdater listener)
	{
		String msg = "init(" + context + ")";
		DebugLog.log();

		this.sdrm = sdrm;
		this.url = url;
		this.player = player;

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// プログレスバーを駆動するタイマー
		handler = new Handler();
		// The Handler made on the line before binds to the Looper of the thread that builds this
		// view, so ticks run on that thread.
		tickTask = new ProgressTask(this);

		this.listener = listener;
	}


	/**
	 * Only clears references. With handler null, a pending tick updates once more and then stops
	 * reposting, and a later surfaceDestroyed finds player null and does not release it.
	 */
	public final void release()
	{
		String TAG = VideoPlayer.logTag;
		DebugLog.log();

		sdrm = null;
		url = null;
		player = null;
		handler = null;
	}


// ================================
// CALLBACK
// ================================

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		String TAG = VideoPlayer.logTag;
		DebugLog.log();
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		String TAG = VideoPlayer.logTag;
		DebugLog.log();

		if (sdrm != null)
		{
			// sdrmオブジェクトを開けなかった場合などに対応しないといけない
			AppSettings settings = AppSettingsStore.loadSettings(this.getContext());
			// The stream play type passes "st" as the last argument; any other play type passes
			// "dl".
			if ("PlayTypeStream".equals(settings.playType))
			{
				sdrm.open(
						SdrmInterface$CONTENT_TYPE.CONTENT_TYPE_MEDIA, 
						settings.loginId, 
						settings.loginPass, 
						settings.playCompanyId, 
						settings.playWebsiteId, 
						settings.playContentId, 
						settings.playPriceId, 
						settings.playDownloadId, 
						settings.playContentDrmName, 
						"st");
			}
			else
			{
				sdrm.open(
						SdrmInterface$CONTENT_TYPE.CONTENT_TYPE_MEDIA, 
						settings.loginId, 
						settings.loginPass, 
						settings.playCompanyId, 
						settings.playWebsiteId, 
						settings.playContentId, 
						settings.playPriceId, 
						settings.playDownloadId, 
						settings.playContentDrmName, 
						"dl");
			}
		}

		try
		{
			// sdrm takes precedence, and url is used only when sdrm is null, as with the URL
			// constructor.
			if (sdrm != null)
				player.setDataSource(sdrm.getURL());
			else
				player.setDataSource(url);
		}
		catch (Exception e)
		{
			// Error
			e.printStackTrace();
			if (listener != null)
				listener.onError(new ErrorCode(-1));
			return;
		}

		player.setDisplay(holder);

		// データ準備
		try
		{
			// prepare() blocks until the media is ready, on the thread running the surface
			// callbacks.
			player.prepare();
		}
		catch (Exception e)
		{
			// Error
			e.printStackTrace();
			if (listener != null)
				listener.onError(new ErrorCode(-2));
			return;
		}

		// The first progress tick comes 500 ms after a successful prepare.
		if (handler != null)
			handler.postDelayed(tickTask, 500);
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		String TAG = VideoPlayer.logTag;
		DebugLog.log();

		// プログレスバータイマー停止
		if (handler != null)
		{
			// Pending ticks are removed before handler is cleared, so ProgressTask cannot post
			// again.
			handler.removeCallbacks(tickTask);
			handler = null;
		}

		// Unregistering stops later surface events from reaching this view; the MediaPlayer is
		// released here once the surface is gone.
		holder.removeCallback(this);
		if (player != null)
			player.release();
	}
}
