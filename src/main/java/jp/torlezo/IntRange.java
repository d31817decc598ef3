package jp.torlezo;

// 整数範囲
public final class IntRange {
	
	// 範囲を入力
	public IntRange(int a, int b) {
		// No ordering check is made: first may be greater than second.
		first = a;
		second = b;
	}

	// 開始値
	public int first = 0;
	// 終端値
	public int second = 0;

}
