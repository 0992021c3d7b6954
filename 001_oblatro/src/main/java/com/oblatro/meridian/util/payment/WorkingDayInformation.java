package com.oblatro.meridian.util.payment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;

/**
 * The working days of the market centres, held in memory: the working week days of each centre
 * (marketCentre.workingDays, the Calendar.DAY_OF_WEEK numbers 1 (Sunday) to 7 (Saturday) separated
 * by commas, e.g. "2,3,4,5,6") and its non-working days (marketCentreNonWorkingDay.nonWorkingDay,
 * as yyyyMMdd). They are loaded by {@link #setupWorkingDays(DataSource)}, or from the MessageManager
 * data source on first use, and kept until loaded again.
 */
public class WorkingDayInformation {

	private static final Logger logger = Logger.getLogger(WorkingDayInformation.class);

	/** Working week days by centre id, each list surrounded by commas, e.g. ",2,3,4,5,6,". */
	private static Map<String, String> workingWeekDays = null;

	/** Non-working days (yyyyMMdd) by centre id. */
	private static Map<String, Set<String>> nonWorkingDays = null;

	private WorkingDayInformation() {
	}

	/**
	 * (Re)loads the working week days and non-working days of every market centre.
	 */
	public static void setupWorkingDays(DataSource dataSource) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		final Map<String, String> weekDays = new HashMap<String, String>();
		final Map<String, Set<String>> holidays = new HashMap<String, Set<String>>();

		jdbcTemplate.query("SELECT centreId, workingDays FROM marketCentre", new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				String days = rs.getString("workingDays");
				weekDays.put(Long.toString(rs.getLong("centreId")), "," + (days == null ? "" : days.replace(" ", "")) + ",");
			}
		});
		jdbcTemplate.query("SELECT centreId, nonWorkingDay FROM marketCentreNonWorkingDay", new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				String centreId = Long.toString(rs.getLong("centreId"));
				Set<String> days = holidays.get(centreId);
				if (days == null) {
					days = new HashSet<String>();
					holidays.put(centreId, days);
				}
				days.add(rs.getString("nonWorkingDay").trim());
			}
		});

		synchronized (WorkingDayInformation.class) {
			workingWeekDays = weekDays;
			nonWorkingDays = holidays;
		}
		logger.debug("Loaded the working days of " + weekDays.size() + " market centres");
	}

	/**
	 * Whether the day (its date in the calendar's time zone) is one of the centre's working week
	 * days and not one of its non-working days. An unknown centre has no working days.
	 */
	public static boolean isWorkingDay(String centreId, Calendar day) {
		Map<String, String> weekDays;
		Map<String, Set<String>> holidays;
		synchronized (WorkingDayInformation.class) {
			if (workingWeekDays == null) {
				setupWorkingDays(DatasourceContext.getMessageManagerDataSource());
			}
			weekDays = workingWeekDays;
			holidays = nonWorkingDays;
		}
		String days = weekDays.get(centreId);
		if (days == null || days.indexOf("," + day.get(Calendar.DAY_OF_WEEK) + ",") == -1) {
			return false;
		}
		String yyyymmdd = String.format("%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
		Set<String> centreHolidays = holidays.get(centreId);
		return centreHolidays == null || !centreHolidays.contains(yyyymmdd);
	}
}
