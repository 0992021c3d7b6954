/*
 * Runs StatementTransformer in a child JVM and checks two things: the statements it prints for one
 * table under the DB2 connector type, and the message when required options are missing.
 */
package com.oblatro.meridian.util.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.util.ChildJvm;

/**
 * StatementTransformer as run from the command line, merging the shipped ANSI SQL templates.
 */
public class StatementTransformerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void printsTheStatementsOfATableWithItsKeys() throws Exception {
		// Options take the form -name:value. The two key fields form the WHERE clause of
		// SelectForUpdate, joined by AND in the order given.
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, StatementTransformer.class.getName(),
				"-connectorType:DB2", "-tableName:MESSAGES", "-keyFields:MESSAGEID,QUEUE");
		assertEquals(0, run.exit);
		// Each statement prints as name = SQL on its own line; the trailing newline in the
		// expected text stops a longer statement with the same start from matching.
		assertTrue(run.out, run.out.contains("SelectNoData = SELECT * FROM MESSAGES WHERE 1 = 0\n"));
		assertTrue(run.out, run.out.contains("SelectNoWhere = SELECT * FROM MESSAGES\n"));
		assertTrue(run.out, run.out.contains("SelectForUpdate = SELECT * FROM MESSAGES WHERE MESSAGEID = ? AND QUEUE = ?\n"));
		assertTrue(run.out, run.out.contains("Count = SELECT COUNT(*) FROM MESSAGES"));
	}

	@Test
	public void aMissingOptionIsReported() throws Exception {
		// Without -tableName and -keyFields the tool reports the missing options and still exits
		// 0.
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, StatementTransformer.class.getName(), "-connectorType:DB2");
		assertEquals(0, run.exit);
		assertTrue(run.out, run.out.contains("Required parameters missing"));
	}
}
