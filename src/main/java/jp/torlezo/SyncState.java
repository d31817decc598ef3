package jp.torlezo;

/**
 * 状態を保持するクラス
 */
public final class SyncState {

  /** 同期オブジェクト */
  public Object lock = new Object();
  /** 現在のサイズ */
  public long elapsed = 0;
  /** 最大サイズ */
  public long total = 0;

  /**
   * コンストラクタ <br>
   */
  public SyncState() {
  }

  /**
   * コンストラクタ <br>
   */
  public SyncState(SyncState src) {
    // The lock object is shared, not copied, so both instances synchronize on the same monitor.
    lock = src.lock;
    elapsed = src.elapsed;
    total = src.total;
  }
}
