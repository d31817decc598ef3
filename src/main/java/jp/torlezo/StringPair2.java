/*
 * Holds two mutable strings, passed in by the constructor and exposed as public fields.
 */
package jp.torlezo;

public final class StringPair2 {
	public String first = "";
	public String second = "";

	public StringPair2(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
