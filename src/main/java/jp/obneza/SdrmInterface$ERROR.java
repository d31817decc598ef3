package jp.obneza;

/**
 * SDRMエラーコード用enum
 * 
 */
public enum SdrmInterface$ERROR {
	ERROR_CODE_NONE(0),					// エラー無し
	ERROR_CODE_LISENCE_IS_NOT_REGISTERED(-1001),	//ライセンス未登録
	ERROR_CODE_LISENCE_IS_NOT_PURCHASED(-1002),	// ライセンス未購入
	ERROR_CODE_UNKNOWN(-9999);			//不明
	
	private int value = 0;
	
	/**
     * コンストラクタ
     * @param value 整数値
     */
	private SdrmInterface$ERROR(int value){
		this.value = value;
	}
	
	/**
     * 整数値からエラーコードを取得
     * @param value 整数値
     * @return エラーコード(該当なしの場合はERROR_CODE_UNKNOWN)
     */
	public static SdrmInterface$ERROR valueOf(int value){
		SdrmInterface$ERROR error = SdrmInterface$ERROR.ERROR_CODE_UNKNOWN;

		for(SdrmInterface$ERROR e : SdrmInterface$ERROR.values()){
            if(e.value() == value){
                error = e;
                break;
            }
        }
		return error;
	}

	/**
	 * 整数値の取得
	 * @return 整数値
	 */
	public final int value() {
		return this.value;
	}
}
