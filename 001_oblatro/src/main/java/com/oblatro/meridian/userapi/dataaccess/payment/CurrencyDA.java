package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.CurrencyData;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Currency reads go through the inherited template, while the static getCurrencyData lookup uses
 * its own template.
 */
@Repository
public class CurrencyDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

	private static final String GET_CURRENCY_DATA_SQL = "select isoCode, description, spotRate, arithIndicator from currency where customerId = ?";
	/**
	 * One INTEGER type for the single customerId placeholder in GET_CURRENCY_DATA_SQL.
	 */
	private static final int[] GET_ARG_TYPES = new int[] { Types.INTEGER };
	
	/**
	 * Resolved once at class load from EjbConfig for 1L; if this throws, the class fails to
	 * initialise. The static getCurrencyData has no instance, so it cannot use getJdbcTemplate.
	 */
	private static JdbcTemplate jt = EjbConfig.getEjbConfig(1L).getJdbcTemplate();
	/**
	 * getCurrencyData reads the renamed maps with exactly these spellings, so this list and those
	 * keys must change together.
	 */
	private static CamelCaser currencyCamelCaser = new CamelCaser("isoCode,description,spotRate,arithIndicator");
	
	//Use this sql statement to read all currencies (the columns the row mapper reads), by description
	private static final String SELECT_ALL_SQL =" SELECT ISOCODE, CUSTOMERID, DESCRIPTION, SPOTRATE, NUMDECIMAL, CUTOFFTIME, NEXTRUNDATE, CUTOFFAMOUNT, MARKETCENTREID FROM CURRENCY ORDER BY DESCRIPTION";

	@SuppressWarnings("unchecked")
	public List readAll() throws SQLException{
	
		List isoCodeList = getJdbcTemplate().query(SELECT_ALL_SQL, (RowMapper) this);
	
		return isoCodeList;
	}

	@Override
	public DomainObject read(QueryByExample qbe) {
		final QBECurrency qbeCurrency = (QBECurrency) qbe;
		final String sql = "SELECT ISOCODE, CUSTOMERID, DESCRIPTION, SPOTRATE, NUMDECIMAL, CUTOFFTIME, NEXTRUNDATE, CUTOFFAMOUNT, MARKETCENTREID "
				+ "FROM CURRENCY WHERE ISOCODE= ?";
		// The cast picks the single-object overload; the result is null when no currency has this
		// ISO code.
		final DomainObject o = (DomainObject) getJdbcTemplate().query(sql, new Object[] { qbeCurrency.getIsoCode() }, (ResultSetExtractor) this);
		return o;
	}

	/**
	 * Query the database for all currencies.
	 * 
	 * @param qbe
	 *            Not used
	 * @return Collection of Currency objects
	 * @see com.oblatro.meridian.userapi.domainobjects.payment.Currency
	 * @see com.oblatro.meridian.userapi.dataaccess.payment.QBECurrency
	 */
	@SuppressWarnings("unchecked")
	public Collection<? extends DomainObject> find(QBECurrency qbe) {
		final String sql = "" +
				"SELECT ISOCODE, CUSTOMERID, DESCRIPTION, SPOTRATE, NUMDECIMAL, CUTOFFTIME, NEXTRUNDATE, CUTOFFAMOUNT, MARKETCENTREID " +
				"FROM CURRENCY";
		// The SQL has no placeholders, so no arguments are bound.
		final Object[] args = null;
		final Collection<? extends DomainObject> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	/**
	 * Extract the single element object from the result set passed by the JDBC
	 * template into the callback program
	 * 
	 * @param jdbcResultSet
	 *            The result set passed by the JDBC template
	 * @throws SQLException
	 *             Thrown if the JDBC data retrieval goes wrong
	 */
	@Override
	public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// Only the first row is mapped; an empty result returns null.
		final boolean dataPresent = jdbcResultSet.next();
		Currency domainObject = null;
		if (dataPresent) {
			// The 'if' above just checks that there is at least one element
			// returned
			domainObject = (Currency) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	/**
	 * Extract the element object from the result set passed by the JDBC template
	 * into the callback program
	 * 
	 * @param jdbcResultSet
	 *            The result set passed by the JDBC template
	 * @throws SQLException
	 *             Thrown if the JDBC data retrieval goes wrong
	 * @see com.oblatro.meridian.userapi.domainobjects.payment.Currency
	 */
	private Object mapResultSetToObject(final ResultSet jdbcResultSet) throws SQLException {
		final Currency domainObject = new Currency();

		domainObject.setIsoCode(jdbcResultSet.getString("ISOCODE"));
		// getInt returns 0 for a SQL NULL here and for the decimals and market centre id.
		domainObject.setCustomerId((int) jdbcResultSet.getInt("CUSTOMERID"));
		domainObject.setDescription(jdbcResultSet.getString("DESCRIPTION"));
		// getDouble returns 0.0 for a SQL NULL spot rate.
		domainObject.setSpotRate(jdbcResultSet.getDouble("SPOTRATE"));
		domainObject.setNumberOfDecimals((int) jdbcResultSet.getInt("NUMDECIMAL"));
		domainObject.setMultipleMessageCutOffTime(jdbcResultSet.getString("CUTOFFTIME"));
		domainObject.setNextMultipleMessageRunDate(jdbcResultSet.getString("NEXTRUNDATE"));
		domainObject.setCutOffAmount(jdbcResultSet.getString("CUTOFFAMOUNT"));
		domainObject.setMarketCenterId((int) jdbcResultSet.getInt("MARKETCENTREID"));

		return domainObject;
	}
	
	@Override
	public Object mapRow(final ResultSet jdbcResultSet, @SuppressWarnings("unused") int rowNum) throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	/**
	 * Return a collection of currency information which matches the natural key
	 * supplied in the Query By Example passed in.
	 * 
	 * @param qbe
	 *            The Query By Example object which identifies the list of
	 *            currencies to be returned.
	 * @see com.oblatro.meridian.userapi.domainobjects.payment.Currency
	 * @see com.oblatro.meridian.userapi.dataaccess.payment.QBECurrencyByIsoCode
	 */
	@SuppressWarnings("unchecked")
	public Collection<? extends DomainObject> find(QBECurrencyByIsoCode qbe) {
		final String sql = "SELECT ISOCODE, CUSTOMERID, DESCRIPTION, SPOTRATE, NUMDECIMAL, CUTOFFTIME, NEXTRUNDATE, CUTOFFAMOUNT, MARKETCENTREID "
				+ "FROM CURRENCY WHERE ISOCODE= ?";
		final List<Object> argsList = new ArrayList<Object>();
		if (!Text.isBlank(qbe.getIsoCode())) {
			argsList.add(qbe.getIsoCode());
		}

		final Object[] args = argsList.toArray();
		final Collection<Currency> cList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		return cList;
	}
	
	/**
	 * Builds a map of rate data for customer 1, keyed by ISO code; it is empty when no rows match.
	 */
	public static Map<String, CurrencyData> getCurrencyData() throws DataAccessException{

		// The customer id is fixed at 1 and bound as INTEGER according to GET_ARG_TYPES.
		final Object[] args = new Object[] { new Integer(1) };
		final List<Map<String, Object>> result = jt.queryForList(GET_CURRENCY_DATA_SQL, args, GET_ARG_TYPES);

		Map<String, CurrencyData> currencyRateInfo = new HashMap<String, CurrencyData>();
		
		for (int i = 0; i < result.size(); i++) {

			Map resultMap = result.get(i);

			// The return value is not used; the gets below rely on this call replacing the keys of
			// resultMap with the camel-case names.
			currencyCamelCaser.renameMap(resultMap);
			CurrencyData ccyData = new CurrencyData();
			ccyData.setIsoCode((String) resultMap.get("isoCode"));
			ccyData.setArithmeticIndicator((String) resultMap.get("arithIndicator"));
			// Casting to Number accepts whatever numeric type the driver returns; a NULL spot rate
			// throws NullPointerException.
			ccyData.setSpotRate(((Number) resultMap.get("spotRate")).doubleValue());
			ccyData.setDescription((String) resultMap.get("description"));

			// Rows with the same ISO code overwrite each other, so the last one read wins.
			currencyRateInfo.put(ccyData.getIsoCode(), ccyData);
		}
		
		return currencyRateInfo;
	}
}
