package com.oblatro.meridian.devtools.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.util.ChildJvm;

/**
 * DatabaseUtils as run from the command line. Its version query knows SQL Server connection strings
 * only; any other database it connects to is refused.
 */
public class DatabaseUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void connectsToDerbyButKnowsNoVersionQueryForIt() throws Exception {
		String url = "jdbc:derby:memory:version;create=true";
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, DatabaseUtils.class.getName(), "--connection=" + url);
		assertEquals(1, run.exit);
		assertTrue(run.err, run.err.contains("Can not determine version data from connection string '" + url + "'"));
	}

	@Test
	public void theConnectionIsRequired() throws Exception {
		ChildJvm run = ChildJvm.run(folder.getRoot(), null, DatabaseUtils.class.getName(), "--output2");
		assertEquals(1, run.exit);
		assertTrue(run.err, run.err.contains("Connection (--connection parameter) must be set"));
	}
}
