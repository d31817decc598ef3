/*
 * Kinds of playback a Content can carry; new Content starts at PlayTypeNone.
 */
package jp.torlezo;

public enum PlayType {
	PlayTypeNone,
	PlayTypeVideo,
	PlayTypeBook
}
