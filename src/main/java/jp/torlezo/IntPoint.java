package jp.torlezo;

// 整数座標
public final class IntPoint {
	
	// 座標を入力
	public IntPoint(int a, int b) {
		// Fields are public and can be changed after construction.
		x = a;
		y = b;
	}

	// X座標
	public int x = 0;
	// Y座標
	public int y = 0;

}
