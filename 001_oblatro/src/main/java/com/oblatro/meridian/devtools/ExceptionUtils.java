package com.oblatro.meridian.devtools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stack trace helpers. Classes of the product carry their source revision in a static
 * <code>_revision</code> field; traces can show it next to each frame.
 */
public class ExceptionUtils {

	private ExceptionUtils() {
	}

	/**
	 * The standard stack trace text of the throwable and its causes.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * The value of the class's static <code>_revision</code> field, or null when the class cannot
	 * be loaded or has none.
	 */
	public static String getClassRevision(ClassLoader loader, String className) {
		try {
			Class c = Class.forName(className, false, loader);
			Field f = c.getDeclaredField("_revision");
			f.setAccessible(true);
			Object value = f.get(null);
			return value == null ? null : value.toString();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * One line per throwable of the cause chain: its class and message.
	 */
	public static List getStackTraceSummary(Throwable t) {
		List result = new ArrayList();
		for (Throwable cur = t; cur != null; cur = cur.getCause()) {
			result.add(cur.getClass().getName() + ": " + cur.getMessage());
			if (cur.getCause() == cur) {
				break;
			}
		}
		return result;
	}

	/**
	 * The stack trace of the throwable and its causes, each frame followed by its class's
	 * revision when known. The first <code>highlight</code> frames of classes whose names start
	 * with <code>highlightPrefix</code> are marked with "&gt;&gt;" (none when the prefix is empty).
	 */
	public static String getStackTraceWithRevisions(Throwable t, ClassLoader loader, int highlight,
			String highlightPrefix) {
		StringBuilder sb = new StringBuilder();
		int highlighted = 0;
		for (Throwable cur = t; cur != null; cur = cur.getCause() == cur ? null : cur.getCause()) {
			if (cur != t) {
				sb.append("Caused by: ");
			}
			sb.append(cur).append('\n');
			for (StackTraceElement e : cur.getStackTrace()) {
				boolean mark = highlightPrefix != null && highlightPrefix.length() > 0
						&& e.getClassName().startsWith(highlightPrefix) && highlighted < highlight;
				if (mark) {
					highlighted++;
				}
				sb.append(mark ? ">>  at " : "\tat ").append(e);
				String revision = getClassRevision(loader, e.getClassName());
				if (revision != null) {
					sb.append(" [").append(revision).append(']');
				}
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
