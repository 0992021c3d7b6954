package com.oblatro.meridian.devtools;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Printers of a {@link Diff} edit script.
 */
public class DiffPrint {

	private DiffPrint() {
	}

	/**
	 * The base of a printer: {@link #print_script(Diff.Change)} calls
	 * {@link #print_hunk(Diff.Change)} for each hunk between {@link #print_header} and
	 * {@link #print_footer}. {@link #analyze_hunk(Diff.Change)} sets the hunk's line ranges
	 * (first0..last0 deleted, first1..last1 inserted) and counts.
	 */
	public abstract static class Base {
		protected PrintWriter outfile;
		protected final Object[] file0;
		protected final Object[] file1;
		protected int first0;
		protected int last0;
		protected int first1;
		protected int last1;
		protected int deletes;
		protected int inserts;

		protected Base(Object[] a, Object[] b) {
			this.file0 = a;
			this.file1 = b;
		}

		public void setOutput(Writer writer) {
			outfile = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
		}

		public void print_header(String filea, String fileb) {
		}

		public void print_script(Diff.Change script) {
			for (Diff.Change hunk = script; hunk != null; hunk = hunk.link) {
				print_hunk(hunk);
			}
			outfile.flush();
		}

		public void print_footer() {
			outfile.flush();
		}

		protected abstract void print_hunk(Diff.Change hunk);

		protected void analyze_hunk(Diff.Change hunk) {
			first0 = hunk.line0;
			last0 = hunk.line0 + hunk.deleted - 1;
			first1 = hunk.line1;
			last1 = hunk.line1 + hunk.inserted - 1;
			deletes = hunk.deleted;
			inserts = hunk.inserted;
		}
	}

	/**
	 * Prints both sequences side by side as the rows of an HTML table: equal lines plain, and
	 * deleted, inserted and changed lines in cells of class "deleted", "inserted" and "changed".
	 * Counts the lines of each kind; the changed rows are kept as pairs {old, new} (one side null
	 * when the other side has more lines).
	 */
	public static class HtmlSideBySidePrint extends Base {
		private int next0;
		private int next1;
		private int sameCount;
		private int deleteCount;
		private int insertCount;
		private final List changeRows = new ArrayList();

		public HtmlSideBySidePrint(Object[] a, Object[] b) {
			super(a, b);
		}

		public void print_header(String filea, String fileb) {
			outfile.println("<table class=\"diff\">");
			if (filea.length() > 0 || fileb.length() > 0) {
				outfile.println("<tr><th>" + Text.escapeHtml(filea) + "</th><th>" + Text.escapeHtml(fileb) + "</th></tr>");
			}
		}

		public void print_script(Diff.Change script) {
			super.print_script(script);
			printSame(file0.length, file1.length);
		}

		protected void print_hunk(Diff.Change hunk) {
			analyze_hunk(hunk);
			printSame(first0, first1);
			int rows = Math.max(deletes, inserts);
			for (int k = 0; k < rows; k++) {
				Object left = k < deletes ? file0[first0 + k] : null;
				Object right = k < inserts ? file1[first1 + k] : null;
				String cls;
				if (left != null && right != null) {
					cls = "changed";
					changeRows.add(new Object[] { left, right });
				} else if (left != null) {
					cls = "deleted";
					deleteCount++;
				} else {
					cls = "inserted";
					insertCount++;
				}
				row(cls, left, right);
			}
			next0 = first0 + deletes;
			next1 = first1 + inserts;
		}

		private void printSame(int to0, int to1) {
			while (next0 < to0 && next1 < to1) {
				row("same", file0[next0++], file1[next1++]);
				sameCount++;
			}
		}

		private void row(String cls, Object left, Object right) {
			outfile.println("<tr class=\"" + cls + "\"><td>" + (left == null ? "" : Text.escapeHtml(left.toString()))
					+ "</td><td>" + (right == null ? "" : Text.escapeHtml(right.toString())) + "</td></tr>");
		}

		public void print_footer() {
			outfile.println("</table>");
			super.print_footer();
		}

		public int getSameCount() {
			return sameCount;
		}

		public int getDeleteCount() {
			return deleteCount;
		}

		public int getInsertCount() {
			return insertCount;
		}

		public List getChangeRows() {
			return changeRows;
		}
	}
}
