package jp.obneza;

/**
 * SDRM API Result用enum
 * 
 */
enum SdrmInterface$RESULT {
    RESULT_SUCCESS(0), // 成功
    
    // 引数エラー
    RESULT_ILLIGAL_ARGUMENT(-101),          // 引数不正
    RESULT_NULL_POINTER(-102),              // NULLポインタ
    RESULT_ARRAY_OVER(-103),                // 配列の範囲外
    
    // 初期化処理エラー
    RESULT_INIT_ERROR(-200),                     // 初期化失敗
    RESULT_INIT_LICENCE_SERVER_URL_ERROR(-201),  // ライセンスサーバ URLなし
    RESULT_INIT_CONTENTS_SERVER_URL_ERROR(-202), // コンテンツ取得サーバ URLなし
    RESULT_INIT_STORAGE_PATH_ERROR(-203),        // ストレージパス未設定
    RESULT_INIT_LOGIN_ID_ERROR(-204),        // ログインID未設定
    RESULT_INIT_FILE_MANAGEMENT_ERROR(-205),     // ファイル管理引数 エラー
    RESULT_INIT_MAC_ADDR_ERROR(-206),        // MAC_ADDR未設定
    
    // 終了処理エラー
    RESULT_TERM_ERROR(-300),                // 終了処理時に詳細不明エラー
    
    // 復号処理開始エラー
    RESULT_START_ERROR(-400),               // 復号開始失敗
    RESULT_START_NO_INIT_ERROR(-401),       // 未初期化状態
    RESULT_START_FAILED_ERROR(-402),        // ライセンス・鍵・ヘッダ取得失敗エラー
    
    // 復号終了エラー
    RESULT_STOP_ERROR(-500),                // 復号終了失敗(詳細不明)
    RESULT_STOP_NO_INIT_ERROR(-501),        // 未初期化状態
    
    // ファイル先読み サイズ取得エラー
    RESULT_SIZE_ERROR(-600),                // 取得失敗(詳細不明)
    RESULT_SIZE_NO_INIT_ERROR(-601),        // 未初期化状態
    RESULT_SIZE_FILE_UNUSE_ERROR(-602),     // 使用不可ファイル
    RESULT_SIZE_NO_HEAD_ERROR(-603),        // ヘッダ情報無し
    
    // シークエラー
    RESULT_SEEK_ERROR(-700),                // シーク失敗(詳細不明)
    RESULT_SEEK_NO_INIT_ERROR(-701),        // 未初期化状態
    RESULT_SEEK_FILE_UNUSE_ERROR(-702),     // 使用不可ファイル
    RESULT_SEEK_FILE_DATA_ERROR(-703),      // ファイル情報無し
    
    // リードエラー
    RESULT_READ_ERROR(-800),                // リード失敗(詳細不明)
    RESULT_READ_NO_INIT_ERROR(-801),        // 未初期化状態
    RESULT_READ_FILE_UNUSE_ERROR(-802),     // 使用不可ファイル
    RESULT_READ_FILE_MINIMUM_ERROR(-803),   // ファイル存在サイズ不明
    RESULT_READ_NO_DATA_ERROR(-804),        // 復号データなし
    RESULT_READ_DECRYPT_SIZE_ERROR(-805),   // 復号前データサイズ不正
    RESULT_READ_DECRYPT_ERROR(-806),        // 復号処理でエラー
    RESULT_READ_BUFFER_SHORTAGE(-807),      // バッファサイズ不足
    
    // HTTP処理エラー
    RESULT_HTTP_ERROR(-1000),               // HTTPエラー
    
    // ファイル処理エラー
    RESULT_STORAGE_ERROR(-2000),            // ストレージ領域エラー
    RESULT_FILE_ERROR(-3000),               // DATファイルエラー
    
    // SDRMエラー
    RESULT_DRM_ERROR(-4000),                // SDRM内でエラー(詳細不明)
    RESULT_TICKET_ERROR(-5000);             // チケット処理でエラー
    
    int value = 0;

    /**
     * コンストラクタ
     * @param new_value 状態値
     */
    private SdrmInterface$RESULT(int new_value){
        this.value = new_value;
    }
    
    /**
     * 状態値から結果を返却
     * @param new_value 状態値
     * @return 状態値用オブジェクト(該当なしの場合はRESULT_SUCCESS)
     */
    public static SdrmInterface$RESULT
    valueOf(
        int new_value
    ){
        SdrmInterface$RESULT result = SdrmInterface$RESULT.RESULT_SUCCESS;

        for(SdrmInterface$RESULT curr : SdrmInterface$RESULT.values()){
            if(curr.value() == new_value){
                result = curr; break;
            }
        }
        return(result);
    }

    /**
     * 状態値を返却
     * @return 状態値
     */
    public final int value(){
        return(this.value);
    }
}
