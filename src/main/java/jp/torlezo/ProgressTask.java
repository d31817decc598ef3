/*
 * A tick that reschedules itself: each run asks the listener to update progress, then posts the
 * player's tickTask again 500 ms later, and it stops once player.handler is null, as after release
 * or surfaceDestroyed.
 */
package jp.torlezo;

final class ProgressTask implements Runnable 
{
// ================================
// PRIVATE
// ================================
	private VideoPlayer player;


// ================================
// PUBLIC
// ================================

	ProgressTask(VideoPlayer parent) 
	{
		super();
		player = parent;
	}


	public final void run() 
	{
		if (player.listener != null)
			player.listener.updateProgress();

		if (player.handler != null)
			player.handler.postDelayed(player.tickTask, 500); // 0.5秒ごとに再生時間表示を更新する
	}
}
