/*
 * Pins the behaviour of the shared text, structured-data, date and error-list helpers with direct
 * calls on small literal inputs, one test per helper group. Each test builds its own maps and
 * lists with the two private factories at the bottom, so no state is shared between tests. The
 * benchmark test writes a line with Benchmark and reads it back with BenchmarkReader, which ties
 * the two formats together.
 */
package com.oblatro.meridian.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.devtools.timer.BenchmarkReader;

/**
 * The core string, structure, date and error-list rules the web actions, data access and query
 * engine rest on.
 */
public class CoreTextCodecTest {

	@Test
	public void textRules() throws Exception {
		assertTrue(Text.isBlank(null));
		assertTrue(Text.isBlank(" \t"));
		assertFalse(Text.isBlank(" a"));
		assertTrue(Text.isNumeric("0042"));
		assertFalse(Text.isNumeric("4a"));
		// The empty string counts as not numeric, so at least one digit is needed; leading zeros
		// as in "0042" are accepted.
		assertFalse(Text.isNumeric(""));
		// The "." is replaced literally, not as a regular-expression wildcard, which would turn
		// every character into "-".
		assertEquals("x-y-z", Text.replaceString("x.y.z", ".", "-"));
		assertEquals("dflt", Text.strDefault(" ", "dflt"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", Text.escapeHtml("<a href=\"x\">&"));
		// escapeJava and unescapeJavaStrings round-trip condition values (ConditionData)
		String raw = "a\"b\\c\nd";
		assertEquals(raw, Text.unescapeJavaStrings(Text.escapeJava(raw)));
		assertEquals("O''Brien", Text.sanitizeForSql("O'Brien"));
		// Only a trailing dash followed by digits is removed, so "Amount-12" becomes "Amount".
		assertEquals("Amount", Text.stripDashNumberEnd("Amount-12"));
		List<String> files = new ArrayList<String>(Arrays.asList("f10", "f2", "f1"));
		// Natural order compares digit runs as numbers, so "f2" sorts before "f10", where plain
		// string order would give f1, f10, f2.
		files.sort(Text.getNaturalComparator());
		assertEquals(Arrays.asList("f1", "f2", "f10"), files);
	}

	@Test
	public void parseCsvHandlesQuotesAndRejectsUnclosedQuote() throws Exception {
		// Fields outside quotes are trimmed (" valueDate " becomes "valueDate"), a comma inside
		// quotes stays in the field, and a doubled quote inside quotes yields one quote.
		assertEquals(Arrays.asList("amount", "valueDate", "a,b", "say \"hi\""),
				Text.parseCsv("amount, valueDate ,\"a,b\",\"say \"\"hi\"\"\""));
		// With the second argument true, empty fields at both ends are kept, giving three fields
		// for ",x,".
		assertEquals(Arrays.asList("", "x", ""), Text.parseCsv(",x,", true));
		try {
			Text.parseCsv("\"EUR\",\"USD", false);
			fail("unclosed quote accepted");
		} catch (ParseException expected) {
			// ValidationHelper reports "Unclosed quotation mark"
		}
	}

	@Test
	public void codecStructuredData() {
		List rows = new ArrayList();
		rows.add(row("centreId", new java.math.BigDecimal("7"), "timezone", "Europe/London"));
		rows.add(row("centreId", new java.math.BigDecimal("3"), "timezone", "UTC"));
		// The Long 3 matches the BigDecimal 3 in the row, so key values compare by number across
		// types; the String "9" matches no row and gives null.
		assertEquals("UTC", Codec.getStructuredListItem(rows, "centreId", 3L).get("timezone"));
		assertNull(Codec.getStructuredListItem(rows, "centreId", "9"));
		Codec.sortStructuredList(rows, "centreId");
		assertEquals(Arrays.asList(new java.math.BigDecimal("3"), new java.math.BigDecimal("7")),
				Codec.getStructuredListColumn(rows, "centreId"));

		Map nested = new LinkedHashMap();
		Map server = new HashMap();
		server.put("generator", Boolean.TRUE);
		nested.put("host.example.com:1099", server);
		// a key holding dots (a host name) is found whole
		assertSame(Boolean.TRUE, Codec.getValue(nested, "host.example.com:1099.generator"));
		// Nested keys are joined with a dot and list elements get a bracketed index, one "key:
		// value" line each; the LinkedHashMap keeps a before b.
		assertEquals("m.a: 1\nm.b[0]: x\n", Codec.structuredMapToString("m", map("a", 1, "b", Arrays.asList("x"))));
	}

	@Test
	public void dateValuesPickTheHostGroupTimezone() {
		// The host group is picked by id 5, a Long against a BigDecimal; with a null id the
		// host-group timezone stays unset.
		List hostGroups = Arrays.asList(row("hostGroupId", new java.math.BigDecimal("5"), "timezone", "Asia/Tokyo"));
		Map values = DateUtils.getQueryDateValues("UTC", new ArrayList(), hostGroups, 5L);
		assertEquals("Asia/Tokyo", values.get("hostGroupTimezone"));
		assertEquals("UTC", values.get("userTimezone"));
		assertNull(DateUtils.getQueryDateValues("UTC", null, hostGroups, null).get("hostGroupTimezone"));
		assertEquals("%d/%m/%Y %H:%M", DateUtils.javaDateFormatToJsDateFormat("dd/MM/yyyy HH:mm"));
		Object[] params = { new java.util.Date(0L), "x" };
		// The array is changed in place: the java.util.Date becomes a java.sql.Timestamp while "x"
		// is left as it is.
		DateUtils.convertDates(params);
		assertTrue(params[0] instanceof java.sql.Timestamp);
	}

	@Test
	public void errorListSeveritiesAndCamelCasing() {
		ErrorList errors = new ErrorList();
		// Severity 0 is an informational message, which hasErrors() does not count.
		errors.addError("Loaded", "The file has been loaded", 0);
		assertFalse(errors.hasErrors());
		errors.addError("valueOne", "Invalid data", "Unclosed quotation mark", 1);
		// A severity-1 message counts for hasErrors(1) but not for hasErrors(2).
		assertTrue(errors.hasErrors(1));
		assertFalse(errors.hasErrors(2));
		errors.addError("name", "Mandatory", "Name is required");
		assertTrue(errors.hasErrors());
		assertTrue(errors.hasErrorOn("name"));
		Map form = map("criteriaName", "abc", "x", null);
		errors.setValidatedObject(form, "{0}", null, "criteria.{0}", null);
		assertEquals("abc", errors.getFieldValue("criteriaName"));

		Map dbRow = map("MESSAGEID", 12, "VALUEDATE", "2024-01-05");
		// The upper-case column is matched against the comma-separated names and renamed in place
		// to their spelling; the old key is removed.
		new CamelCaser("messageId, valueDate").renameList(new ArrayList(Arrays.asList(dbRow)));
		assertEquals(12, dbRow.get("messageId"));
		assertTrue(dbRow.containsKey("valueDate") && !dbRow.containsKey("VALUEDATE"));
	}

	@Test
	public void benchmarkLineIsReadBackByBenchmarkReader() throws Exception {
		Benchmark benchmark = new Benchmark("MM", null);
		benchmark.checkpoint("step one");
		benchmark.end();
		Benchmark read = new BenchmarkReader(null).parseLine(benchmark.toString());
		assertEquals(read.toString().split(",")[0], "\"MM\"");
		assertTrue(read.toString().contains("\"step one\""));
	}

	private static Map row(String k1, Object v1, String k2, Object v2) {
		Map m = new HashMap();
		m.put(k1, v1);
		m.put(k2, v2);
		return m;
	}

	/**
	 * Unlike row, this keeps insertion order, for asserts that depend on it.
	 */
	private static Map map(String k1, Object v1, String k2, Object v2) {
		Map m = new LinkedHashMap();
		m.put(k1, v1);
		m.put(k2, v2);
		return m;
	}
}
