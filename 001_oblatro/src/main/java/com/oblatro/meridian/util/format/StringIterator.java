package com.oblatro.meridian.util.format;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over the characters in a string, forwards or backwards.
 */
public class StringIterator implements Iterator {
	public static final String _revision = "$Id: StringIterator.java,v 1.5 2005-06-03 15:40:55 devuser Exp $";

	/**
	 * Returns a forwards iterator for the given string.
	 * 
	 * @param source the string to iterate over
	 * @return the iterator
	 */
	public static StringIterator getIterator(String source) {
		return new StringIterator(source, 0, source.length(), 1);
	}

	/**
	 * Returns a reversed iterator for the given string.
	 * 
	 * @param source the string to iterate over
	 * @return the iterator
	 */
	public static StringIterator getReverseIterator(String source) {
		// Starts at the last character and stops when the cursor reaches -1; an empty string gives
		// no elements.
		return new StringIterator(source, source.length() -1, -1, -1);
	}
	
	private String source;
	private int cursor;
    private int limit;		// exclusive, iteration ends when the cursor reaches it
	private int increment;

    /**
     * Constructs an instance of this class.
     * @param source a string to iterate over
     * @param cursor characters position in the string to start iterating
     * @param limit the position at which iteration terminates
     * @param increment direction in which to iterate
     */
	private StringIterator(String source, int cursor, int limit, int increment) {
		this.source = source;
		this.cursor = cursor;
		this.limit = limit;
		this.increment = increment;
	}
	
	public boolean hasNext() {
		// Inequality, not a range check, so the cursor must land exactly on the limit; an
		// increment other than plus or minus one could skip it.
		return cursor != limit;
	}

	public Object next() {
		try {
			Character c = new Character(source.charAt(cursor));
			cursor += increment;
			return c;
		} catch (IndexOutOfBoundsException e) {
			// Moves the cursor to the limit so hasNext() returns false after a failed next().
			cursor = limit;
			throw new NoSuchElementException();
		}
	}

    /**
     * Not implemented.
     */
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
}
