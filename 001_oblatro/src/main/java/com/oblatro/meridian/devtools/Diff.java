package com.oblatro.meridian.devtools;

/**
 * Compares two sequences of lines (any objects, compared with equals) and gives the edit script
 * that turns the first into the second, as a chain of {@link Change} hunks. The script is built
 * from a longest common subsequence of the two sequences.
 */
public class Diff {

	/**
	 * One hunk of the edit script: <code>deleted</code> lines of the first sequence starting at
	 * <code>line0</code> are replaced by <code>inserted</code> lines of the second sequence
	 * starting at <code>line1</code>. <code>link</code> is the next hunk.
	 */
	public static class Change {
		public Change link;
		public final int inserted;
		public final int deleted;
		public final int line0;
		public final int line1;

		public Change(int line0, int line1, int deleted, int inserted, Change old) {
			this.line0 = line0;
			this.line1 = line1;
			this.deleted = deleted;
			this.inserted = inserted;
			this.link = old;
		}
	}

	private final Object[] a;
	private final Object[] b;

	public Diff(Object[] a, Object[] b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * The edit script, or null when the sequences are equal.
	 *
	 * @param reverse whether the hunks are chained from the last to the first (else first to
	 *            last)
	 */
	public Change diff_2(boolean reverse) {
		int n = a.length;
		int m = b.length;
		// lcs[i][j]: length of the longest common subsequence of a[i..] and b[j..]
		int[][] lcs = new int[n + 1][m + 1];
		for (int i = n - 1; i >= 0; i--) {
			for (int j = m - 1; j >= 0; j--) {
				lcs[i][j] = equal(a[i], b[j]) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
			}
		}
		Change last = null; // hunks chained last to first while walking forward
		int i = 0;
		int j = 0;
		while (i < n || j < m) {
			if (i < n && j < m && equal(a[i], b[j])) {
				i++;
				j++;
				continue;
			}
			int start0 = i;
			int start1 = j;
			while ((i < n || j < m) && !(i < n && j < m && equal(a[i], b[j]))) {
				if (j < m && (i == n || lcs[i][j + 1] >= lcs[i + 1][j])) {
					j++;
				} else {
					i++;
				}
			}
			last = new Change(start0, start1, i - start0, j - start1, last);
		}
		if (reverse) {
			return last;
		}
		Change first = null;
		while (last != null) {
			Change next = last.link;
			last.link = first;
			first = last;
			last = next;
		}
		return first;
	}

	private static boolean equal(Object x, Object y) {
		return x == null ? y == null : x.equals(y);
	}
}
