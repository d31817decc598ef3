package jp.torlezo;

import java.util.Comparator;

final class KeyComparator implements Comparator {
	private String key = "";
	private int order = 1;
	
	private KeyComparator() {
	}

	KeyComparator(byte unused) {
		this();
	}

	public final KeyComparator setKey(final String key) {
		this.key = key;
		return this;
	}
	
	// false sorts ascending with missing keys last; true reverses both.
	public final KeyComparator setDescending(final boolean descending) {
		order = descending ? 1 : -1;
		return this;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		String key1	=	(String)((Content)o1).attributes.get(key);
		String key2	=	(String)((Content)o2).attributes.get(key);
		
		// With order -1 (ascending), key1 "b" and key2 "a" give "a".compareTo("b") * -1 = 1, so "a"
		// sorts first. A null key1 gives 1 and sorts last.
		return  (
					(
						(key1 == null && key2 == null) ? 0 :
						( (key1 == null) ? ( -1 * order ) :
							( (key2 == null) ? (  1 * order) :
								( (key2.compareTo(key1) * order) ) ) ) ) );
	}

}
