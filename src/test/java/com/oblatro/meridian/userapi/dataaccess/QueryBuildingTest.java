/*
 * Builds the FED and EISCD bank directory tables once in an in-memory Derby database shared by all
 * tests. BankDirectoryQueryParams is built from wildcard and exact query-by-example objects, and
 * the test checks the SQL and bound values it produces. That SQL is then run with SELECT *
 * narrowed to a key column, to check which rows the criteria keep. The last test checks that
 * QueryCallbackResultExtractorImpl passes each mapped row to its callback and returns the row
 * count.
 */
package com.oblatro.meridian.userapi.dataaccess;

import static org.junit.Assert.assertEquals;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.swiftref.BankDirectoryQueryParams;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QueryParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The bank directory searches build their SQL and bound values from the search's query by example
 * (BankDirectoryQueryParams, as the FED and BACS directory DAs call it), and the batch feedback
 * reads a batch's messages row by row through a callback; both run here against an in-memory
 * database holding the directory tables.
 */
public class QueryBuildingTest {

    /** USReferenceDA's base SQL. */
    private static final String FED_SQL = "SELECT * FROM FED_BANK_DIRECTORY";

    /** EiscdBacsWebServiceDA's base SQL. */
    private static final String BACS_SQL = "SELECT * FROM EISCD_GENERAL INNER JOIN EISCD_BACS ON EISCD_GENERAL.RECORDKEY=EISCD_BACS.RECORDKEY "
            + "INNER JOIN EISCD_OTHER_INFO ON EISCD_GENERAL.RECORDKEY=EISCD_OTHER_INFO.RECORDKEY";

    private static JdbcTemplate jt;

    @BeforeClass
    public static void directoryTables() {
        // Derby writes its log to the temp folder, not the working folder.
        System.setProperty("derby.stream.error.file", new File(System.getProperty("java.io.tmpdir"), "derby.log").getPath());
        // Named in-memory database created on first connection; the tables outlive each test for
        // the rest of the JVM.
        jt = new JdbcTemplate(new DriverManagerDataSource("jdbc:derby:memory:userapiQueryBuilding;create=true"));
        jt.execute("CREATE TABLE FED_BANK_DIRECTORY (ROUTINGNUMBER VARCHAR(9), CUSTOMERNAME VARCHAR(36), CITY VARCHAR(24))");
        // Two banks share the name BANK OF AMERICA and two rows share NEW YORK, so only a combined
        // name and city filter isolates one row.
        jt.update("INSERT INTO FED_BANK_DIRECTORY VALUES ('021000021', 'JPMORGAN CHASE BANK', 'NEW YORK')");
        jt.update("INSERT INTO FED_BANK_DIRECTORY VALUES ('026009593', 'BANK OF AMERICA', 'NEW YORK')");
        jt.update("INSERT INTO FED_BANK_DIRECTORY VALUES ('121000358', 'BANK OF AMERICA', 'SAN FRANCISCO')");
        jt.execute("CREATE TABLE EISCD_GENERAL (RECORDKEY INT, SORTINGCODE VARCHAR(6), BIC VARCHAR(8), "
                + "OWNINGBANKFULLNAME1 VARCHAR(35), SHORTBRANCHTITLE VARCHAR(27))");
        jt.execute("CREATE TABLE EISCD_BACS (RECORDKEY INT, STATUS VARCHAR(1), TRANSACTIONSDISALLOWEDCR VARCHAR(2), "
                + "TRANSACTIONSDISALLOWEDDR VARCHAR(2))");
        jt.execute("CREATE TABLE EISCD_OTHER_INFO (RECORDKEY INT, TOWN VARCHAR(30))");
        // Record 1 takes credits, record 2 has no BACS status (unreachable), record 3 refuses credits.
        for (Object[] row : new Object[][] { { 1, "M", null }, { 2, null, null }, { 3, "M", "CR" } }) {
            // All three records share sorting code 200000, so only their BACS columns tell them
            // apart.
            jt.update("INSERT INTO EISCD_GENERAL VALUES (?, '200000', 'BARCGB22', 'BARCLAYS BANK PLC', 'LONDON')", row[0]);
            // The row array supplies RECORDKEY, STATUS and TRANSACTIONSDISALLOWEDCR in that order;
            // TRANSACTIONSDISALLOWEDDR is always NULL.
            jt.update("INSERT INTO EISCD_BACS VALUES (?, ?, ?, NULL)", row);
            jt.update("INSERT INTO EISCD_OTHER_INFO VALUES (?, 'LONDON')", row[0]);
        }
    }

    @Test
    public void fedDirectorySearchBindsEachCriterionThatIsSet() {
        // As FEDBankDirectorySearch fills it: the bank identifier is the routing number.
        QBEBankDirectoryPlusWildcardSearch wildcard = new QBEBankDirectoryPlusWildcardSearch();
        // The name and city are matched upper-cased with LIKE: "bank of*" binds as "BANK OF%", and
        // "new", which has no wildcard, gets % added to become "NEW%".
        wildcard.setNetwork("FED");
        wildcard.setBankName("bank of*");
        wildcard.setCity("new");
        QueryParams params = new BankDirectoryQueryParams(wildcard, FED_SQL, true, CSMNetwork.FED);
        assertEquals(FED_SQL + " WHERE UPPER(CUSTOMERNAME) LIKE ? AND UPPER(CITY) LIKE ?", params.getSql());
        assertEquals(Arrays.asList("BANK OF%", "NEW%"), params.getTypedArgs());
        // Only 026009593 fits both patterns: 021000021 is JPMORGAN, and 121000358 is in SAN
        // FRANCISCO.
        assertEquals(Arrays.asList("026009593"), routingNumbers(params));

        QBEBankDirectoryPlusExactSearch exact = new QBEBankDirectoryPlusExactSearch();
        exact.setBankIdentifier("121000358");
        // An empty bank name adds no criterion, so the exact search filters on the routing number
        // alone.
        exact.setBankName("");
        params = new BankDirectoryQueryParams(exact, FED_SQL, false, CSMNetwork.FED);
        assertEquals(FED_SQL + " WHERE ROUTINGNUMBER = ?", params.getSql());
        assertEquals(Arrays.asList("121000358"), routingNumbers(params));
    }

    @Test
    public void bacsDirectorySearchKeepsReachableBanksThatTakeCredits() {
        // As BACSBankDirectorySearch fills it for a reachable-only credit transfer search.
        QBEBankDirectoryPlusExactSearch qbe = new QBEBankDirectoryPlusExactSearch();
        qbe.setSortingCode("200000");
        // Reachable-only adds STATUS IS NOT NULL, and credit transfer adds
        // TRANSACTIONSDISALLOWEDCR IS NULL. With collection false, no debit clause is added.
        qbe.setReachableOnly(Boolean.TRUE);
        qbe.setCreditTransfer(Boolean.TRUE);
        qbe.setCollection(Boolean.FALSE);
        QueryParams params = new BankDirectoryQueryParams(qbe, BACS_SQL, false, CSMNetwork.BACS);
        assertEquals(BACS_SQL + " WHERE EISCD_GENERAL.SORTINGCODE = ? AND EISCD_BACS.STATUS IS NOT NULL"
                + " AND EISCD_BACS.TRANSACTIONSDISALLOWEDCR IS NULL", params.getSql());
        // Both clauses test for NULL, so the sorting code is the only bound value.
        assertEquals(Arrays.asList("200000"), params.getArgs());
        // The query selects only EISCD_GENERAL.RECORDKEY so each row maps to one Integer. Record 2
        // fails the status test and record 3 refuses credits, leaving record 1.
        List<Integer> recordKeys = jt.queryForList(params.getSql().replace("SELECT *", "SELECT EISCD_GENERAL.RECORDKEY"),
                params.getTypedArgs().toArray(), Integer.class);
        assertEquals(Arrays.asList(1), recordKeys);
    }

    @Test
    public void callbackReceivesEveryRowAndTheCountIsReturned() {
        // MessageDA.findByCallback hands a batch's messages to CSMFeedbackFilter this way.
        List<String> received = new ArrayList<String>();
        // Each row is mapped to its routing number and handed to received::add. The extractor
        // returns how many rows it passed on, 2 for the NEW YORK rows, in the query's ORDER BY.
        Integer count = jt.query("SELECT ROUTINGNUMBER FROM FED_BANK_DIRECTORY WHERE CITY = ? ORDER BY ROUTINGNUMBER",
                new Object[] { "NEW YORK" },
                new QueryCallbackResultExtractorImpl<String>((rs, rowNum) -> rs.getString(1), received::add));
        assertEquals(Integer.valueOf(2), count);
        assertEquals(Arrays.asList("021000021", "026009593"), received);
    }

    /**
     * ORDER BY is appended after any WHERE clause, so the routing numbers come back in ascending
     * order for a list comparison.
     */
    private static List<String> routingNumbers(QueryParams params) {
        return jt.queryForList(params.getSql().replace("SELECT *", "SELECT ROUTINGNUMBER") + " ORDER BY ROUTINGNUMBER",
                params.getTypedArgs().toArray(), String.class);
    }
}
