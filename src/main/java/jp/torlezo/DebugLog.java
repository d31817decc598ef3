package jp.torlezo;

public class DebugLog {

  static {
    DebugLog.class.getName();
  }

  /**
   * Takes no arguments and has an empty body, so calls change no state.
   */
  public static void log()
  {
  }

}
