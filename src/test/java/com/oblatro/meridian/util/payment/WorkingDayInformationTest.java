package com.oblatro.meridian.util.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.oblatro.meridian.runtime.userapi.chain.payment.SimpleCSMNWDCheck;

/**
 * The non-working-day checks of payments ask the market centre's working week days and holidays.
 */
public class WorkingDayInformationTest {

	@Test
	public void nwdCheckUsesTheCentresWorkingWeekAndHolidays() throws Exception {
		// Derby writes its log to the temp folder, not the working folder.
		System.setProperty("derby.stream.error.file", new File(System.getProperty("java.io.tmpdir"), "derby.log").getPath());
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:derby:memory:workingDays;create=true");
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.execute("CREATE TABLE marketCentre (centreId INT, workingDays VARCHAR(20))");
		jdbc.execute("CREATE TABLE marketCentreNonWorkingDay (centreId INT, nonWorkingDay VARCHAR(8))");
		jdbc.update("INSERT INTO marketCentre VALUES (7, '2,3,4,5,6')");
		jdbc.update("INSERT INTO marketCentreNonWorkingDay VALUES (7, '20240101')");
		WorkingDayInformation.setupWorkingDays(dataSource);

		SimpleCSMNWDCheck check = new SimpleCSMNWDCheck();
		assertTrue(check.isWorkingDay("20240102", 7)); // a Tuesday
		assertFalse(check.isWorkingDay("20240101", 7)); // a Monday, but a holiday of the centre
		assertFalse(check.isWorkingDay("20240106", 7)); // a Saturday
		assertFalse(check.isWorkingDay("20240102", 8)); // a centre with no working days
	}
}
