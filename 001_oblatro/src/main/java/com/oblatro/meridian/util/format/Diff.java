/*
 * Runs the devtools diff on the two arrays and walks its linked chain of changes. Each change's
 * start and line count become an inclusive Difference range.
 */
package com.oblatro.meridian.util.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The differences between two line sequences, in order.
 */
public class Diff<T> {

	private final T[] a;
	private final T[] b;

	public Diff(T[] a, T[] b) {
		this.a = a;
		this.b = b;
	}

	public List<Difference> diff() {
		List<Difference> result = new ArrayList<Difference>();
		for (com.oblatro.meridian.devtools.Diff.Change c = new com.oblatro.meridian.devtools.Diff(a, b).diff_2(false);
				c != null; c = c.link) {
			// For example, line0 4 with 3 deleted gives 4..6; a pure insertion has deleted 0, so
			// deletedEnd is -1.
			result.add(new Difference(c.line0, c.deleted > 0 ? c.line0 + c.deleted - 1 : -1,
					c.line1, c.inserted > 0 ? c.line1 + c.inserted - 1 : -1));
		}
		return result;
	}
}
