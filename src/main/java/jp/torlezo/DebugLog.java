/*
 * Provides a log hook; log takes no arguments and does nothing.
 */
package jp.torlezo;

public class DebugLog {

  public static void log()
  {
  }

}
