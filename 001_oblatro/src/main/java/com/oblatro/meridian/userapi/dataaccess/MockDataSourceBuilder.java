package com.oblatro.meridian.userapi.dataaccess;

import com.microsoft.sqlserver.jdbc.SQLServerDriver;

import javax.sql.DataSource;

import oracle.jdbc.OracleDriver;

import org.springframework.jdbc.datasource.SimpleDriverDataSource;

/**
 * Static factory for plain driver data sources that tests can use in place of a pooled one.
 */
public class MockDataSourceBuilder
{
	private MockDataSourceBuilder() {}
	
	/**
	 * Create a DataSource that can be mocked for unit tests
	 * 
	 * @param dbVendor	The vendor of database server
	 * @return			A DataSource that can be mocked for unit tests
	 */
	public static DataSource getMockDataSource(DatabaseVendor dbVendor)
	{
		DataSource dataSourceMock = null;
		
		// Any vendor not listed falls back to SQL Server.
		switch (dbVendor)
		{
			case MSSQLSERVER:		dataSourceMock = getSqlServerMockDataSource();
									break;
			case ORACLE:			dataSourceMock = getOracleMockDataSource();
									break;
			case DB2:				dataSourceMock = getDB2MockDataSource();
									break;
			default:				dataSourceMock = getSqlServerMockDataSource();
		}
		
		return dataSourceMock;
	}

	/**
	 * Create a SQL Server DataSource that can be mocked for unit tests
	 * 
	 * @return	A SQL Server DataSource that can be mocked for unit tests
	 */
	public static DataSource getSqlServerMockDataSource()
	{
		SimpleDriverDataSource simpleDataSource = new SimpleDriverDataSource();
		simpleDataSource.setDriverClass(SQLServerDriver.class);
		// SelectMethod=Cursor sets how the SQL Server driver fetches result sets.
		simpleDataSource.setUrl("jdbc:sqlserver://localhost:1433;DataBaseName=MM4;SelectMethod=Cursor");
		simpleDataSource.setUsername("MM4");
		simpleDataSource.setPassword("<db-password>");
		
		return simpleDataSource;
	}
	
	/**
	 * Create an Oracle DataSource that can be mocked for unit tests
	 * 
	 * @return	An Oracle DataSource that can be mocked for unit tests
	 */
	public static DataSource getOracleMockDataSource()
	{
		SimpleDriverDataSource simpleDataSource = new SimpleDriverDataSource();
		simpleDataSource.setDriverClass(OracleDriver.class);
		simpleDataSource.setUrl("jdbc:oracle:thin:@localhost:1521:ORCL");
		simpleDataSource.setUsername("MM44");
		simpleDataSource.setPassword("<db-password>");
		
		return simpleDataSource;
	}
	
	/**
	 * Create a DB2 DataSource that can be mocked for unit tests
	 * 
	 * @return	A DB2 DataSource that can be mocked for unit tests
	 */
	public static DataSource getDB2MockDataSource()
	{
		// No driver class is set, so connection lookup goes through DriverManager and this URL,
		// which uses the Oracle thin scheme.
		SimpleDriverDataSource simpleDataSource = new SimpleDriverDataSource();
		simpleDataSource.setUrl("jdbc:oracle:thin:@10.80.50.35:1521:ORCL");
		simpleDataSource.setUsername("MM44");
		simpleDataSource.setPassword("<db-password>");
		
		return simpleDataSource;
	}
}
