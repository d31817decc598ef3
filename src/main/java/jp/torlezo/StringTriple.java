package jp.torlezo;

/**
 * Public three-string holder; the empty defaults are replaced by the arguments, null included.
 */
public final class StringTriple {
	public String first = "";
	public String second = "";
	public String third = "";

	public StringTriple(
			String first,
			String second,
			String third,
			String fourth,
			String fifth
	) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
