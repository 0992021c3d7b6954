/*
 * Stores, reads and deletes SINGLESIGNON rows keyed by a caller-supplied UUID. Every call uses the
 * JdbcTemplate that EjbConfig returns for the given user. add Base64-encodes the user name and any
 * password before the insert, and picks an ID strategy by database vendor. read returns the stored
 * encoded values through extractData without decoding them.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.data.SingleSignOn;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class SingleSignOnDA implements ResultSetExtractor
{
	public long add(String uuid, User user)
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		String encodedUserName = new String(Base64.getEncoder().encode(user.getUsername().getBytes())); 
		String password = user.getPassword();
		// A null password is stored as a null PASSWORD column with EXTERNALACCESS true; any
		// non-null password leaves the flag false. The encoding is Base64, so the text ab is
		// stored as YWI=.
		String encodedPassword = null;
		boolean externalAccess = false;
		if (password != null)
		{
			encodedPassword = new String(Base64.getEncoder().encode(password.getBytes()));
		}
		else
		{
			externalAccess = true;
		}
		String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
		String sql = null;
		Object[] args = null;
		long newId=0;
		// Vendors other than SqlServer take the ID from SEQ_REPORT before inserting. SqlServer
		// lets the database generate the ID and reads it back from the key holder for the column
		// ID.
		if (!vendor.equalsIgnoreCase("SqlServer")) {
			newId = JdbcTemplateUtils.queryForLong(jt,"SELECT SEQ_REPORT.NEXTVAL FROM DUAL ");
			sql = "INSERT INTO SINGLESIGNON (ID, UUID, USERNAME, PASSWORD, EXTERNALACCESS) VALUES (?,?,?,?,?)";
			args = new Object[] {newId, uuid, encodedUserName, encodedPassword, externalAccess};
			jt.update(sql, args);
		} else {
			sql = "INSERT INTO SINGLESIGNON ({COL:ID},UUID, USERNAME, PASSWORD, EXTERNALACCESS) VALUES (?,?,?,?)";
			args = new Object[] {uuid, encodedUserName, encodedPassword, externalAccess};
			PreparedStatementCreatorFactory preparedStatementCreatorFactory = new
			PreparedStatementCreatorFactory( sql );
			preparedStatementCreatorFactory.setReturnGeneratedKeys( true );
			preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] {"ID"});
			KeyHolder keyHolder =  new GeneratedKeyHolder();
			jt.update( preparedStatementCreatorFactory.newPreparedStatementCreator( args ), keyHolder );
			newId = keyHolder.getKey().longValue();
		}
		return newId;
	}

	public void delete(String uuid, User user)
	{
		String sql = "DELETE FROM SINGLESIGNON WHERE UUID=?";
		Object[] args = {uuid};
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		jt.update(sql, args);
	}

	public SingleSignOn read(String uuid, User user)
	{
		String sql = "SELECT UUID, USERNAME, PASSWORD, EXTERNALACCESS FROM SINGLESIGNON WHERE UUID=?";
		Object[] args = {uuid};
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		// Passing this as the ResultSetExtractor hands the whole result set to extractData once,
		// which gives one SingleSignOn or null.
		return (SingleSignOn)jt.query(sql, args, this);
	}

	@Override
	public SingleSignOn extractData(ResultSet resultSet) throws SQLException, DataAccessException
	{
		if (resultSet != null)
		{
			// Only the first matching row is mapped; further rows with the same UUID are ignored,
			// and no row gives null.
			if (resultSet.next())
			{
				SingleSignOn singleSignOn = new SingleSignOn();
				singleSignOn.setUuid(resultSet.getString("UUID"));
				singleSignOn.setUserName(resultSet.getString("USERNAME"));
				singleSignOn.setPassword(resultSet.getString("PASSWORD"));
				singleSignOn.setExternalAccess(resultSet.getBoolean("EXTERNALACCESS"));

				return singleSignOn;
			}
		}
		return null;
	}
}
