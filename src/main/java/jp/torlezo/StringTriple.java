/*
 * Holds three public strings named name, value and third; the constructor stores its first three
 * arguments and keeps neither the fourth nor the fifth.
 */
package jp.torlezo;

public final class StringTriple {
	public String name = "";
	public String value = "";
	public String third = "";

	public StringTriple(
			String first,
			String second,
			String third,
			String fourth,
			String fifth
	) {
		this.name = first;
		this.value = second;
		this.third = third;
	}
}
