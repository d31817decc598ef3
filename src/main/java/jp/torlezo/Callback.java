/*
 * A single no-argument action, run once work such as an animation finishes.
 */
package jp.torlezo;

public interface Callback {
	/**
	 * 実行インタフェース。
	 */
	void execute();
}
