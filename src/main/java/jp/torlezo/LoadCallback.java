/*
 * Signals that one load has completed; used to chain page loads and report when they end.
 */
package jp.torlezo;

public interface LoadCallback 
{
// ================================
// PUBLIC
// ================================
	public void onLoaded();
}
