package com.oblatro.meridian.devtools.spring;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Diff;
import com.oblatro.meridian.devtools.DiffPrint;
import com.oblatro.meridian.devtools.Text;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * A class which stores information about database table content, so that
 * states can be compared with each other.
 */
public class DatabaseState {
	public static String _revision = "$Id: DatabaseState.java,v 1.2 2011-04-13 14:22:29 devuser1 Exp $";

	private static Logger LOGGER = LoggerFactory.getLogger(DatabaseState.class);

	private String driverClass;
	private String jdbcUrl;
	private String username;
	private String password;

	/** A lazily-constructed JdbcTemplate */
	private JdbcTemplate jdbcTemplate;

	/**
	 * Prints the rows inserted and deleted between two TableStates.
	 */
	@SuppressWarnings("unchecked")
	public static class TableStateDiffPrint extends DiffPrint.Base {
		protected int printed0 = 0;
		protected int printed1 = 0;

		protected ByteArrayOutputStream deleteStream;
		protected ByteArrayOutputStream insertStream;
		protected ByteArrayOutputStream changeStream;

		protected PrintWriter deleteWriter;
		protected PrintWriter insertWriter;
		protected PrintWriter changeWriter;

		protected int sameCount = 0;
		protected int deleteCount = 0;
		protected int insertCount = 0;
		protected int change0Count = 0;
		protected int change1Count = 0;

		protected List changeRows = new ArrayList();

		protected TableState stateA;
		protected TableState stateB;

		/**
		 * Create a new DiffPrint output object for a comparison between
		 * TableStates(stateA) and TableState(stateB)
		 *
		 * @param linesA rows of stateA, already converted to a single string for each row
		 * @param linesB rows of stateB, already converted to a single string for each row
		 */
		public TableStateDiffPrint(TableState stateA, TableState stateB, Object[] linesA, Object[] linesB) {
			super(linesA, linesB);
			this.stateA = stateA;
			this.stateB = stateB;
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

		public int getChange0Count() {
			return change0Count;
		}

		public int getChange1Count() {
			return change1Count;
		}

		public List getChangeRows() {
			return changeRows;
		}

		public void print_header(String filea, String fileb) {
			// Buffers are recreated on every header, so a printer reused for a second script
			// starts with empty insert and delete sections.
			insertStream = new ByteArrayOutputStream();
			deleteStream = new ByteArrayOutputStream();
			changeStream = new ByteArrayOutputStream();

			insertWriter = new PrintWriter(insertStream);
			deleteWriter = new PrintWriter(deleteStream);
			changeWriter = new PrintWriter(changeStream);
		}

		/** Insert a hunk into the row dif
		 *
		 * @param hunk
		 */
		protected void print_hunk(Diff.Change hunk) {
			// analyze_hunk fills deletes, inserts and the first/last bounds read below; it must
			// run before any of them is used.
			analyze_hunk(hunk);
			if (deletes == 0 && inserts == 0) {
				// a null hunk (?)
				return;
			} else if (deletes == 0 && inserts != 0) {
				// all inserted
				for (int i = first1; i <= last1; i++) {
					insertWriter.println(formatRowState(stateB, (String) file1[i]));
					insertCount++;
				}
			} else if (deletes != 0 && inserts == 0) {
				// all deleted
				for (int i = first0; i <= last0; i++) {
					deleteWriter.println(formatRowState(stateA, (String) file0[i]));
					deleteCount++;
				}
			} else {
				// assume changed
				// todo: this is wrong; must emit a before/after diff
				for (int i = first1; i <= last1; i++) {
					insertWriter.println(formatRowState(stateB, (String) file1[i]));
					insertCount++;
				}
				for (int i = first0; i <= last0; i++) {
					deleteWriter.println(formatRowState(stateA, (String) file0[i]));
					deleteCount++;
				}
			}
		}

		/**
		 * Format a delimited row string as one "column: value" line per column.
		 */
		private String formatRowState(TableState state, String rowState) {
			int idx = 0;
			String result = "";
			LOGGER.debug("Formatting rowState='" + rowState + "'");
			// The limit of -1 keeps trailing empty fields, so a row ending in nulls still yields
			// one entry per column plus the empty entry after the final delimiter.
			String[] columnData = rowState.split(TableState.DIFF_FIELD_DELIMITER, -1);
			Iterator i = state.columnNames.iterator();
			while (i.hasNext()) {
				String columnName = (String) i.next();
				// Columns are matched to split fields by position, so this relies on columnNames
				// having the same order as in getDiffStringArray.
				result += columnName + ": " + columnData[idx] + "\n";
				idx++;
			}
			result += "\n";
			return result;
		}

		public void print_footer() {
			// Closing flushes the PrintWriters; without it the byte streams read below could still
			// be missing buffered text.
			insertWriter.close();
			deleteWriter.close();
			changeWriter.close();

			// Only inserts and deletes decide the outcome; changeStream and the change counters
			// never receive anything here.
			if (insertCount == 0 && deleteCount == 0) {
				outfile.println("No change in table state");
				return;
			}

			outfile.println("Table state changes");
			outfile.println();
			if (insertCount > 0) {
				outfile.println("Inserted rows");
				outfile.println("=============");
				outfile.println(insertStream.toString());
			}
			if (deleteCount > 0) {
				if (insertCount > 0) {
					outfile.println();
				}
				outfile.println("Deleted rows");
				outfile.println("=============");
				outfile.println(deleteStream.toString());
			}
		}
	}

	/** Snapshot of a table's rows and column metadata */
	private static class TableState {
		private String tableName;
		private List columnNames;
		private List columnTypes;
		private String primaryKey;
		private List data;

		/**
		 * Private-use characters are chosen as the field separator so ordinary column text is
		 * unlikely to contain them and split a field wrongly.
		 */
		private static final String DIFF_FIELD_DELIMITER = "\uf0000";
		private static final String DIFF_NEWLINE = "\uf0001";

		/**
		 * Create a new instance of TableState
		 */
		public TableState(String qrySchema, String tableName, JdbcTemplate jt) throws SQLException {
			this.tableName = tableName;

			String sql = "SELECT * FROM " + tableName;
			data = jt.queryForList(sql);

			primaryKey = "";
			columnNames = new ArrayList();
			columnTypes = new ArrayList();

			// A second connection is taken from the data source for metadata and closed at the
			// end; with SingleConnectionDataSource suppressing close, the shared connection stays
			// open.
			Connection conn = jt.getDataSource().getConnection();
			ResultSet rs = conn.getMetaData().getPrimaryKeys(null,qrySchema,tableName);
			while (rs.next()) {
				String catalog     = rs.getString("TABLE_CAT");
				String schema      = rs.getString("TABLE_SCHEM");
				String name        = rs.getString("TABLE_NAME");
				String column      = rs.getString("COLUMN_NAME");
				String sequence    = rs.getString("KEY_SEQ");
				String primaryKeyName = rs.getString("PK_NAME"); // may be null, so don't fail

				System.out.println("pk catalog=" + catalog + ", schema=" + schema + ", name=" + name + ", column=" + column + ", sequence=" + sequence + ", primaryKeyName=" + primaryKeyName);

				// The key columns are joined with commas, e.g. columns ID then SEQ give "ID,SEQ".
				primaryKey += (primaryKey.equals("") ? "" : ",") + column;
			}
			rs.close();
			System.out.println();
			rs = conn.getMetaData().getColumns(null, qrySchema, tableName, null);
			while (rs.next()) {
				String catalog     = rs.getString("TABLE_CAT");
				String schema      = rs.getString("TABLE_SCHEM");
				String name        = rs.getString("TABLE_NAME");
				String column      = rs.getString("COLUMN_NAME");
				String dataType    = rs.getString("DATA_TYPE");
				String typeName    = rs.getString("TYPE_NAME");

				System.out.println("col catalog=" + catalog + ", schema=" + schema + ", name=" + name + ", column=" + column + ", dataType=" + dataType + ", typeName=" + typeName);

				// Every column name is also appended to primaryKey, so after this loop it holds
				// key columns followed by all columns.
				primaryKey += (primaryKey.equals("") ? "" : ",") + column;

				// Column order here follows the driver's metadata order and drives both the row
				// strings and their formatting.
				columnNames.add(column);
				columnTypes.add(typeName);
			}
			rs.close();
			conn.close();

			/* Signature: (String catalog, String schemaPattern, String tableNamePattern)
			 * catalog - a catalog name; must match the catalog name as it is stored in the database; "" retrieves those without a catalog; null means that the catalog name should not be used to narrow the search
			 * schemaPattern - a schema name pattern; must match the schema name as it is stored in the database; "" retrieves those without a schema; null means that the schema name should not be used to narrow the search
			 * tableNamePattern - a table name pattern; must match the table name as it is stored in the database
			 */
		}

		/**
		 * Direct, no-frills dump to a PrintWriter.
		 */
		public void dump(PrintWriter out) {
			out.println("Tablename:   " + tableName);
			out.println("Primary key: " + primaryKey);
			out.println(Codec.structuredListToString("data", data));
			out.flush();
		}

		/**
		 * Describe the rows inserted and deleted between this state and the other.
		 */
		public String diff(TableState other) {
			String[] state1 = getDiffStringArray();
			String[] state2 = other.getDiffStringArray();

			Diff diffEngine = new Diff(state1, state2);
			TableStateDiffPrint diffPrinter = new TableStateDiffPrint(this, other, state1, state2);

			CharArrayWriter writer = new CharArrayWriter();
			// The diff compares whole row strings in query order, so the same rows returned in a
			// different order show up as inserts and deletes.
			Diff.Change script = diffEngine.diff_2(false);
			diffPrinter.setOutput(writer);
			diffPrinter.print_header("", "");
			diffPrinter.print_script(script);
			diffPrinter.print_footer();
			String output = writer.toString();

			return output;
		}

		/**
		 * Convert each row to a single delimited string, one entry per row.
		 */
		private String[] getDiffStringArray() {
			List stringList = new ArrayList(data.size());
			Iterator i = data.iterator();
			while (i.hasNext()) {
				Map row = (Map) i.next();
				StringBuffer buffer = new StringBuffer();
				Iterator j = columnNames.iterator();
				while (j.hasNext()) {
					String columnName = (String) j.next();
					// Null values become an empty string, so a null and an empty text value
					// produce identical row strings.
					String result = (row.get(columnName) == null) ? "" : row.get(columnName).toString();
					// Embedded newlines are swapped for a marker so each row stays one line for
					// the diff.
					result = Text.replaceString(result, "\\n", DIFF_NEWLINE);
					buffer.append(result);
					buffer.append(DIFF_FIELD_DELIMITER);
				}
				stringList.add(buffer.toString());
			}
			return (String[])(String[])stringList.toArray(new String[0]);
		}
	}

	/** The table state. Keys are table names, values are
	 *  TableState objects.
	 */
	Map tableStates = new HashMap();

	/** Sequence states. */
	Map sequenceStates = new HashMap();

	/**
	 * Create a new DatabaseState object for the given connection details.
	 */
	public DatabaseState(String driverClass, String jdbcUrl, String username, String password) {
		this.driverClass = driverClass;
		this.jdbcUrl = jdbcUrl;
		this.username = username;
		this.password = password;
	}

	/**
	 * @return a lazily-constructed JdbcTemplate that can be used to load and restore table states
	 */
	private JdbcTemplate getJdbcTemplate() {
		// lazy template
		if (jdbcTemplate != null) {
			return jdbcTemplate;
		}
		try {
			Class.forName(driverClass);
		} catch (ClassNotFoundException cnfe) {
			throw (IllegalStateException) new IllegalStateException("Could not load class '" + driverClass + "'").initCause(cnfe);
		}
		// The final true makes the data source ignore close calls, keeping one physical connection
		// for all later queries.
		jdbcTemplate = new JdbcTemplate(new SingleConnectionDataSource(jdbcUrl, username, password, true));
		return jdbcTemplate;
	}

	/**
	 * Load the state of the named table. Refuse if we already have a state for
	 * this table.
	 */
	public void loadTableState(String tableName) throws SQLException {
		// A second load for the same table is refused so the first snapshot is never overwritten.
		if (tableStates.get(tableName) != null) {
			throw new IllegalStateException("Already have table state for '" + tableName + "'");
		}
		JdbcTemplate jt = getJdbcTemplate();
		String qrySchema = null; // TODO: Wrong! Need to be passed in
		TableState tableState = new TableState(qrySchema,tableName,jt);
		tableStates.put(tableName, tableState);
	}

	/**
	 * Get the TableState object corresponding to the tablename,
	 * null if not found.
	 *
	 * @throws NullPointerException if argument tableName is null
	 */
	public TableState getTableState(String tableName) {
		if (tableName == null) {
			throw new NullPointerException("argument 'tableName' is null");
		}
		TableState state = (TableState) tableStates.get(tableName);
		return state;
	}

	/**
	 * Look up the stored state of the named table; restoring it is not yet done.
	 */
	public void revertTableState(String tableName) {
		JdbcTemplate jt = getJdbcTemplate();
		TableState initialState = (TableState) tableStates.get(tableName);
	}

}
