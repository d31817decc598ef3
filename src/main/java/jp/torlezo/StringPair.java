/*
 * Mutable pair of strings; the constructor stores both as given, null included.
 */
package jp.torlezo;

// 文字列ペア
public final class StringPair {
	
	// ペア情報を初期化
	public StringPair(String strA, String strB) {
		key = strA;
		value = strB;
	}

	// キー文字列
	public String key = "";
	// バリュー文字列
	public String value = "";

}
