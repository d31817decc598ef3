/*
 * Wraps a single integer error code that is fixed at construction and read back.
 */
package jp.torlezo;

public final class ErrorCode {
	private int code = 0;

	public ErrorCode(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
