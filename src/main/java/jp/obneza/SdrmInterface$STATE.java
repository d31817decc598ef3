package jp.obneza;

/**
 * SDRM状態用enum
 *
 */
enum SdrmInterface$STATE {
	STATE_NOT_AVAILABLE(0),			// 使用不可状態
	STATE_INIT(1),					// 初期化データ 設定済み状態
	STATE_AVAILABLE(2),				// 使用可能状態(初期化済み)
	STATE_START(3),					// 開始状態(DRMのチェックが行われていないが、使用可能)
	STATE_LICENCE_REQUEST(4),		// ライセンス情報 要求中
	STATE_LICENCE_RESPONSE(5),		// ライセンス情報 レスポンス受信完了
	STATE_KEY_REQUEST(6), 			// コンテンツ鍵 要求中
	STATE_KEY_RESPONSE(7), 			// コンテンツ鍵 レスポンス受信完了
	STATE_DAT_REQUEST(8), 			// コンテンツDATファイル要求中
	STATE_DAT_DOWNLOAD(9), 			// コンテンツDATファイルダウンロード完了(復号処理中)
	STATE_DAT_COMPLETE(10),			// コンテンツDATファイル処理完了(復号処理完了)
	STATE_STOP(11),					// ストップ状態 (使用可能状態)
	STATE_TERM(12),					// 終了処理状態(使用不可)
	
	STATE_LICENCE_ERROR(-100),		// ライセンス情報要求中にエラーが発生
	STATE_KEY_ERROR(-101),			// コンテンツ鍵要求中にエラーが発生
	STATE_DAT_ERROR(-102),			// DATファイル要求中にエラーが発生
	STATE_RESPONSE_EVENT_ERROR(-200),	// ライセンス情報、コンテンツ鍵のレスポンス受信処理でエラーが発生 
	STATE_RESPONSE_DATA_ERROR(-201),	// データダウンロード中にエラーが発生
	STATE_HTTP_ERROR(-800),			// 汎用的なHTTPエラー
	STATE_FILE_ERROR(-801),			// ファイル処理関係のエラー
	STATE_STORAGE_ERROR(-802),		// ストレージ処理関係のエラー
	STATE_DRM_ERROR(-803),			// 汎用的なSDRMエラー
	STATE_ERROR(-999),				// SDRMでエラーが発生
	STATE_INIT_ERROR(-1000);		// 初期化が出来ていない状態
	
	private int value = 0;
	
	/**
    * コンストラクタ
    * @param value 整数値
    */
	private SdrmInterface$STATE(int value){
		this.value = value;
	}
	
	/**
    * 整数値から状態を取得
    * @param value 整数値
    * @return 状態(該当なしの場合はSTATE_ERROR)
    */
	public static SdrmInterface$STATE valueOf(int value){
		SdrmInterface$STATE state = SdrmInterface$STATE.STATE_ERROR;

		for(SdrmInterface$STATE e : SdrmInterface$STATE.values()){
            if(e.value() == value){
                state = e;
                break;
            }
        }
		return state;
	}
	
	/**
	 * 整数値の取得
	 * @return 整数値
	 */
	public final int value() {
		return this.value;
	}
}
