/*
 * Stores an RMA distribution document across four tables (RMACATALOG, RMASERVICE, RMACATALOGRECORD
 * and RMAFINSERVICEPERMISSION) through the Spring JdbcTemplate held by the user's EjbConfig.
 * update looks up the customer's catalog, then updates or inserts it. It then inserts only the
 * services whose names are missing, and replaces the matching catalog records by deleting them and
 * inserting them again. Permissions are inserted after their records. create first deletes the
 * customer's stored records that match the document's service names and BICs, then runs update.
 * Every insert goes through updateAndGetPk, which writes the generated key back into the object,
 * so the order of steps matters: catalog id first, then service ids, then record ids, each read by
 * the next insert. The user and the database vendor must be set, as the User constructor does,
 * before any call.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.data.RMADistributionDocument;
import com.oblatro.meridian.messagemanager.data.RMADistributionDocument.RmaCatalog.RmaCatalogRecord;
import com.oblatro.meridian.messagemanager.data.RMADistributionDocument.RmaCatalog.RmaCatalogRecord.RmaFinServicePermission;
import com.oblatro.meridian.messagemanager.data.RMADistributionDocument.RmaCatalog.RmaService;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.security.User;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * This class is used as a data access object for rma records. This class internally uses spring jdbc template for
 * jdbc related activities.
 */
@Repository
@Scope("prototype")
public class RMADistributionDocumentDA
{

	/**
	 * Revision string containing CVS metadata.
	 */
	public static final String _revision = "$Id: RMADistributionDocumentDA.java,v 1.5 2012-04-09 23:45:00 devuser Exp $";

	private static Logger logger = Logger.getLogger(RMADistributionDocumentDA.class);
	/**
	 * The inner helpers are non-static, so they share this instance's user, dbVendor and
	 * getJdbcTemplate.
	 */
	public final RmaFinServicePermissionDA rmaFinServicePermissionDA = new RmaFinServicePermissionDA();
	public final RmaCatalogRecordDA rmaCatalogRecordDA = new RmaCatalogRecordDA();
	public final RmaServiceDA rmaServiceDA = new RmaServiceDA();
	/**
	 * Selects the JdbcTemplate and supplies the customer id used by clearRmaData and
	 * findLatestCreationDateTime.
	 */
	private User user;
	/**
	 * Passed to SqlSequence.translateSql and compared with "DB2" in updateAndGetPk to choose how
	 * generated keys are read.
	 */
	private String dbVendor;

	/**
	 * The placeholder order is file desc, authentication value, algorithm, creation time, id,
	 * customer id, and it must match the args and argTypes built in update.
	 */
	private static final String SQL_RMACATALOG_UPDATE = "UPDATE RMACATALOG "
			+ "SET FILEDESC = ?, LOCALAUTHENTICATIONVALUE = ?,"
			+ "LOCALAUTHENTICATIONALGO = ?,CREATIONDATETIME=? " + "WHERE ID = ? AND CUSTOMERID=?";

	/**
	 * Carries {COL:...} and {SEQ:...} markers instead of plain SQL, so it is always passed through
	 * SqlSequence.translateSql with the vendor before use.
	 */
	private static final String SQL_RMACATALOG_INSERT = "INSERT INTO RMACATALOG( {COL:id}, FILEDESC, "
			+ " LOCALAUTHENTICATIONVALUE, LOCALAUTHENTICATIONALGO, CREATIONDATETIME , CUSTOMERID) "
			+ " VALUES ({SEQ:seq_rmaCatalogs},?,?,?,?,?)";

	/**
	 * The number of rows returned decides the path in update: none inserts, one updates, more than
	 * one fails.
	 */
	private static final String SQL_RMACATALOG_FIND_ID = "SELECT ID FROM RMACATALOG WHERE CUSTOMERID=?";

	/**
	 * This class contains data access methods for RmaCatalogRecrod table
	 *
	 */
	class RmaCatalogRecordDA
	{
		/**
		 * The ten placeholders need the catalog id and the service id to be set on each record
		 * before the insert.
		 */
		public static final String SQL_RMACATALOGRECORD_INSERT = "INSERT INTO RMACATALOGRECORD("
				+ "{COL:id}, RMACATALOGID, RMASERVICEID, TYPE, RMASTATUS, "
				+ "ISSUERBIC,CORRESPONDENTBIC,ISSUEDDATETIME,VALIDFROMDATE,VALIDTILLDATE,CREATIONDATETIME) "
				+ "VALUES ({SEQ:seq_rmaCatalogRecords},?,?,?,?,?,?,?,?,?,?)";

		/**
		 * This method insert passed rma catalog records into database .
		 *
		 * @param rmaCatalogRecords
		 */
		public void create(RmaCatalogRecord[] rmaCatalogRecords)
		{
			try
			{
				// A null or empty array is a no-op, so permissions are not touched either.
				if ((rmaCatalogRecords == null) || (rmaCatalogRecords.length < 1))
				{
					return;
				}
				// Translated once and reused for every row of the loop.
				String sql = SqlSequence.translateSql(SQL_RMACATALOGRECORD_INSERT, getDbVendor());
				int[] argTypes =
				{ Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
						Types.TIMESTAMP, Types.TIMESTAMP, Types.TIMESTAMP, Types.TIMESTAMP };
				Object[] args = null;
				for (int count = 0; count < rmaCatalogRecords.length; count++)
				{
					// The catalog id and service id must already hold generated keys, set by add
					// or update and by RmaServiceDA.incrementalUpdate, otherwise the default id is
					// bound.
					args = new Object[]
					{ Long.valueOf(rmaCatalogRecords[count].getRmaCatalog().getId()), Long.valueOf(rmaCatalogRecords[count].getRmaService().getId()), rmaCatalogRecords[count].getType(),
							rmaCatalogRecords[count].getRmaStatus(), rmaCatalogRecords[count].getIssuerBic(), rmaCatalogRecords[count].getCorrespondentBic(),
							 rmaCatalogRecords[count].getIssuedDateTime(), rmaCatalogRecords[count].getValidFromDate(),
							rmaCatalogRecords[count].getValidTillDate(), rmaCatalogRecords[count].getCreationDateTime() };
					// Stores the new key on the record, where RmaFinServicePermissionDA reads it
					// through getRmaCatalogRecord().getId().
					rmaCatalogRecords[count].setId(updateAndGetPk(sql, args, argTypes, "SEQ_RMACATALOGRECORDS"));
				}
				// Runs only after every record has its id, because each permission row references
				// its record's id.
				for (int count = 0; count < rmaCatalogRecords.length; count++)
				{
					rmaFinServicePermissionDA.create(rmaCatalogRecords[count].getRmaFinServicePermissions());
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException("Exception occured while inserting Rma Catalog records into database ", e);
			}

		}

		/**
		 * This method deletes the stored rma catalog records, and their fin service permissions, that match the
		 * passed records. The records are handled 50 per query; the rest is handled recursively.
		 *
		 * @param rmaCatalogRecords
		 */
		@SuppressWarnings("unchecked")
		private void deleteDuplicates(RmaCatalogRecord[] rmaCatalogRecords)
		{
			try
			{
				// The WHERE clause becomes one OR-ed group per record: catalog id, type, issuer
				// BIC and correspondent BIC.
				StringBuffer rmaCatalogRecordSql = new StringBuffer("SELECT RCR.ID FROM RMACATALOGRECORD RCR ");
				rmaCatalogRecordSql.append(" WHERE ");

				RmaCatalogRecord[] balanceRmaCatalogRecord = null;
				// Limits one query to 50 groups and keeps the rest for a recursive call. For
				// example, 120 records are handled as 50 now, then 50, then 20 across three calls.
				if (rmaCatalogRecords.length > 50)
				{
					balanceRmaCatalogRecord = new RmaCatalogRecord[rmaCatalogRecords.length - 50];
					System.arraycopy(rmaCatalogRecords, 50, balanceRmaCatalogRecord, 0, balanceRmaCatalogRecord.length);
					RmaCatalogRecord[] tempRmaCatalogRecord = new RmaCatalogRecord[50];
					System.arraycopy(rmaCatalogRecords, 0, tempRmaCatalogRecord, 0, tempRmaCatalogRecord.length);
					rmaCatalogRecords = tempRmaCatalogRecord;
				}
				final List<Object> params = new ArrayList<Object>();
				for (int count = 0; count < rmaCatalogRecords.length; count++)
				{
					// The catalog id is a number concatenated into the text, while the three
					// string fields are bound as parameters, three per group.
					rmaCatalogRecordSql.append(" ( RCR.RMACATALOGID = " + rmaCatalogRecords[count].getRmaCatalog().getId()
							+ " AND RCR.TYPE = ? AND RCR.ISSUERBIC = ? AND RCR.CORRESPONDENTBIC = ?) ");
					// String.valueOf turns a null field into the text "null", which is what gets
					// bound.
					params.add(String.valueOf(rmaCatalogRecords[count].getType()));
					params.add(String.valueOf(rmaCatalogRecords[count].getIssuerBic()));
					params.add(String.valueOf(rmaCatalogRecords[count].getCorrespondentBic()));
					if (count < (rmaCatalogRecords.length - 1))
					{
						rmaCatalogRecordSql.append(" OR ");
					}
				}
				logger.debug(" Query constructed for deleting duplicates " + rmaCatalogRecordSql.toString());
				final List idsList = getJdbcTemplate().queryForList(rmaCatalogRecordSql.toString(), params.toArray(),
						Long.class);
				if (idsList.size() < 1)
				{
					return;
				}
				// Numeric ids joined into a literal IN list; ids 7 and 9 give " ( 7,9) ".
				final String concatenatedString = " ( " + Text.join(idsList, ",") + ") ";
				// Both deletes use the id list already fetched, so their order within the batch
				// does not change which rows are removed.
				getJdbcTemplate().batchUpdate(
						new String[]
				{ "DELETE FROM RMACATALOGRECORD WHERE ID IN " + concatenatedString,
						"DELETE FROM RMAFINSERVICEPERMISSION WHERE RMACATALOGRECORDID IN " + concatenatedString });
				// The remainder is handled only after this chunk's rows are deleted.
				if ((balanceRmaCatalogRecord != null) && (balanceRmaCatalogRecord.length > 0))
				{
					deleteDuplicates(balanceRmaCatalogRecord);
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(
						"Exception occured while deleting duplicate batch files records from database ", e);
			}
		}

		/**
		 * This method replaces the matching stored rma catalog records with the passed ones.
		 *
		 * @param rmaCatalogRecords
		 */
		public void update(RmaCatalogRecord[] rmaCatalogRecords)
		{
			try
			{
				// Deleting first keeps the inserted records from sitting beside stored rows with
				// the same catalog, type and BICs.
				deleteDuplicates(rmaCatalogRecords);
				create(rmaCatalogRecords);
			}
			catch (Exception e)
			{
				throw new RuntimeException("Exception occured while updating rmacatalog records into database ", e);
			}

		}
	}

	/**
	 * This class contains data access methods for RMA service table.
	 *
	 */
	class RmaServiceDA
	{
		private static final String SQL_RMASERVICE_INSERT = "INSERT INTO RMASERVICE("
				+ "{COL:id}, RMACATALOGID, SERVICENAME) VALUES ({SEQ:seq_rmaServices},?,?)";

		/**
		 * Gives the service names already stored for one catalog, used to decide which services
		 * need inserting.
		 */
		private static final String SQL_RMASERVICE_FIND_DISTINCT = "SELECT DISTINCT SERVICENAME FROM RMASERVICE WHERE RMACATALOGID= ?";

		/**
		 * This method inserts passed rma services into database.
		 *
		 * @param rmaServices
		 */
		private void create(RmaService[] rmaServices)
		{
			try
			{
				String sql = SqlSequence.translateSql(SQL_RMASERVICE_INSERT, getDbVendor());
				Object[] args = null;
				int[] argTypes =
				{ Types.INTEGER, Types.VARCHAR };
				for (int count = 0; count < rmaServices.length; count++)
				{
					args = new Object[]
					{ Long.valueOf(rmaServices[count].getRmaCatalog().getId()), rmaServices[count].getServiceName() };
					// The generated key is stored on the service so that catalog records inserted
					// later can bind it as RMASERVICEID.
					rmaServices[count].setId(updateAndGetPk(sql, args, argTypes, "SEQ_RMASERVICES"));
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException("Exception occured while inserting RMA Service records into database ", e);
			}

		}

		/**
		 * This method performs incremental update for rmaservices into database.
		 *
		 * @param rmaServices
		 */
		@SuppressWarnings("unchecked")
		public void incrementalUpdate(RmaService[] rmaServices)
		{
			try
			{
				// Requires a non-empty array, and reads the catalog id from the first service
				// only, so all services are expected to belong to one catalog.
				final List serviceNamesList = getJdbcTemplate().queryForList(
						SQL_RMASERVICE_FIND_DISTINCT,
						new Object[]
				{ Long.valueOf(rmaServices[0].getRmaCatalog().getId()) }, String.class);
				final List missingRmaServicesList = new ArrayList();

				for (int count = 0; count < rmaServices.length; count++)
				{
					// Name matching uses List.contains, so the comparison is exact and
					// case-sensitive.
					if (!serviceNamesList.contains(rmaServices[count].getServiceName()))
					{
						missingRmaServicesList.add(rmaServices[count]);
					}
					else
					{
						// An existing service is not inserted again; its stored id is looked up so
						// records can still reference it.
						final long pk = (Long) getJdbcTemplate().queryForObject(
								SQL_RMASERVICE_FIND_CATALOGID_SERVICENAME, Long.class,
								Long.valueOf(rmaServices[count].getRmaCatalog().getId()), rmaServices[count].getServiceName());
						rmaServices[count].setId(pk);
					}
				}
				if (missingRmaServicesList.size() > 0)
				{
					// All missing services are inserted in one call, and each one receives its
					// generated id.
					create((RmaService[]) missingRmaServicesList.toArray(new RmaService[0]));
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException("Exception occured while updating the rmaservice into database ", e);
			}
		}

		private static final String SQL_RMASERVICE_FIND_CATALOGID_SERVICENAME = "SELECT ID FROM RMASERVICE"
				+ " WHERE RMACATALOGID= ? AND SERVICENAME= ?";
	}

	/**
	 * This class contains data access methods for RmaFinServicePermission table.
	 *
	 */
	class RmaFinServicePermissionDA
	{
		private static final String SQL_RMAFSP_INSERT = "INSERT INTO RMAFINSERVICEPERMISSION("
				+ "{COL:id}, RMACATALOGRECORDID, CATEGORY, MESSAGETYPE, PERMISSIONTYPE) "
				+ "VALUES ({SEQ:seq_rmaFinServicePermissions},?,?,?,?)";

		/**
		 * This method inserts passed rma fin service permissions inot database.
		 *
		 * @param rmaFinServicePermissions
		 */
		public void create(RmaFinServicePermission[] rmaFinServicePermissions)
		{
			// A null or empty array returns before any SQL is built.
			if ((rmaFinServicePermissions == null) || (rmaFinServicePermissions.length < 1))
			{
				return;
			}
			try
			{
				String sql = SqlSequence.translateSql(SQL_RMAFSP_INSERT, getDbVendor());
				int[] argTypes =
				{ Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR };
				Object[] args = null;
				for (int count = 0; count < rmaFinServicePermissions.length; count++)
				{
					// The record id must already be set by RmaCatalogRecordDA.create; the category
					// is bound as INTEGER.
					args = new Object[]
					{ Long.valueOf(rmaFinServicePermissions[count].getRmaCatalogRecord().getId()), Long.valueOf(rmaFinServicePermissions[count].getCategory()),
							rmaFinServicePermissions[count].getMessageType(), rmaFinServicePermissions[count].getPermissionType() };
					rmaFinServicePermissions[count].setId(updateAndGetPk(sql, args, argTypes,
							"SEQ_RMAFINSERVICEPERMISSIONS"));
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(
						"Exception occured while inserting RMA Fin Service Permission record into database ", e);
			}

		}

	}

	/**
	 * Constructs a new RMADistributionDocumentDA.java.
	 */
	public RMADistributionDocumentDA() {}

	/**
	 * Constructor for RMA data access layer with user object
	 *
	 * @param user
	 */
	public RMADistributionDocumentDA(final User user)
	{
		// The user must be set first, because getJdbcTemplate and the customer lookups read it.
		setUser(user);
		EjbConfig.getEjbConfig(user);
		// Stored as text, for example the value compared with "DB2" in updateAndGetPk.
		setDbVendor(DatasourceContext.getPaymentManagerDatabaseVendor().toString());
	}

	/**
	 * This method updates the rma records passed in rmaData parameter to database.
	 * @param rmaData
	 */
	public void update(final RMADistributionDocument rmaData)
	{
		try
		{
			// The customer id comes from the document here, whereas clearRmaData uses the user's
			// customer id.
			final List idsList = getJdbcTemplate().queryForList(
					SQL_RMACATALOG_FIND_ID,
					new Object[]
			{ Long.valueOf(rmaData.getRmaCatalog().getCustomerId()) },
					Long.class);
			String sql = null;
			long id = 0;
			Object[] args = null;
			int[] argTypes = null;
			if (idsList.size() == 1)
			{
				id = ((Long) idsList.get(0)).longValue();
				sql = SQL_RMACATALOG_UPDATE;
				// The found id is written into the document before the services and records are
				// handled, because their inserts bind it.
				rmaData.getRmaCatalog().setId(id);
				// The order matches SQL_RMACATALOG_UPDATE, with id and customer id last for the
				// WHERE clause.
				args = new Object[]
				{ rmaData.getRmaCatalog().getFileDesc(), rmaData.getRmaCatalog().getLocalAuthenticationValue(), rmaData.getRmaCatalog().getLocalAuthenticationAlgo(),
						rmaData.getRmaCatalog().getCreationDateTime(), Long.valueOf(rmaData.getRmaCatalog().getId()), Long.valueOf(rmaData.getRmaCatalog().getCustomerId()) };
				argTypes = new int[]
				{ Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.INTEGER, Types.INTEGER };
				getJdbcTemplate().update(sql, args, argTypes);
			}
			else if (idsList.size() > 1)
			{
				// Thrown inside the try block, so the caller receives it wrapped in the
				// RuntimeException below.
				throw new Exception(" Data integrity issue: More than one rma catalog "
						+ "record found for customer " + rmaData.getRmaCatalog().getCustomerId());
			}
			else
			{
				// add inserts the catalog and sets its generated id on the document.
				add(rmaData);
			}
			// Services come before records, so each record's service id is set before
			// RmaCatalogRecordDA binds it.
			rmaServiceDA.incrementalUpdate(rmaData.getRmaCatalog().getRmaServices());
			this.rmaCatalogRecordDA.update(rmaData.getRmaCatalog().getRmaCatalogRecords());
		}
		catch (final Exception e)
		{
			throw new RuntimeException("Exception occured while updating the RMA records in database ", e);
		}
	}

	/**
	 * This method creates the passed rma records into database.
	 * @param rmaData
	 */
	public void create(final RMADistributionDocument rmaData)
	{
		// Unlike update alone, this also removes the customer's stored records that match the
		// document's services and BICs, even when they are not among the new records.
		clearRmaData(rmaData);
		update(rmaData);
	}

	/**
	 * This method adds a single rma record into RMACATALOG table in database.
	 *
	 * @param rmaData
	 * @return the id of the inserted rma catalog
	 */
	private long add(final RMADistributionDocument rmaData)
	{
		try
		{
			final String sql = SqlSequence.translateSql(SQL_RMACATALOG_INSERT, getDbVendor());
			final Object[] args = new Object[]
			{ rmaData.getRmaCatalog().getFileDesc(), rmaData.getRmaCatalog().getLocalAuthenticationValue(),
					rmaData.getRmaCatalog().getLocalAuthenticationAlgo(), rmaData.getRmaCatalog().getCreationDateTime(),
					Long.valueOf(rmaData.getRmaCatalog().getCustomerId()) };
			final int[] argTypes =
			{ Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.INTEGER };
			// The returned key becomes the catalog id that services and records bind later.
			rmaData.getRmaCatalog().setId(updateAndGetPk(sql, args, argTypes, "SEQ_RMACATALOGS"));
			return rmaData.getRmaCatalog().getId();
		}
		catch (final Exception e)
		{
			throw new RuntimeException("Exception occured while inserting a RMA catalog into database ", e);
		}
	}

	/**
	 * This method deletes the existing rma catalog records and fin service permissions of the current customer for
	 * the BICs and services of the passed document, so that no duplicate records are inserted.
	 *
	 * @param rmaData
	 */
	private void clearRmaData(final RMADistributionDocument rmaData)
	{
		try
		{
			// Taken from the user, not from the document's catalog.
			final long customerId = this.user.getCustomerId();
			final List<Object> params = new ArrayList<Object>();
			// Parameters must be added in the order their placeholders appear in the final SQL:
			// service names, customer id, issuer BICs, correspondent BICs. For example, 2 services
			// and 3 BICs give 2+1+3+3 = 9 parameters.
			final String serviceNamesString = " (" + inListPlaceholders(rmaData.getRmaCatalog().getServiceNames(), params)
					+ ") ";
			params.add(Long.valueOf(customerId));
			final String issuerBicString = " ( " + inListPlaceholders(rmaData.getRmaCatalog().getRmaBics(), params) + ") ";
			final String correspondentBicString = " ( "
					+ inListPlaceholders(rmaData.getRmaCatalog().getRmaBics(), params) + ") ";
			final String rmaCatalogSubSelect = " (select id from rmacatalog where customerid = ?) ";
			final String rmaServiceSubSelect = " (select id from rmaservice where servicename in " + serviceNamesString
					+ "  and rmacatalogid in " + rmaCatalogSubSelect + ") ";
			final String rmaCatalogRecordsSubSelect = " ( select id from rmacatalogrecord where rmaserviceid in "
					+ rmaServiceSubSelect + " and (" + " ( type = 'Issued' and issuerbic in " + issuerBicString + ")" + " or "
					+ " ( type = 'Received' and correspondentbic in " + correspondentBicString + ")" + " ) " + ")";
			// One args array serves both deletes, because both embed the same subselect with the
			// same placeholder order.
			final Object[] args = params.toArray();
			// Permissions are deleted first because they are found through the records' ids;
			// deleting the records first would leave the subselect empty and the permissions in
			// place.
			getJdbcTemplate().update(
					"delete from rmafinservicepermission where rmacatalogrecordid in " + rmaCatalogRecordsSubSelect, args);
			getJdbcTemplate().update("delete from rmacatalogrecord where id in " + rmaCatalogRecordsSubSelect, args);
		}
		catch (final Exception e)
		{
			throw new RuntimeException("Exception occured while deleting all RMA records ", e);
		}
	}

	/**
	 * This method selects the latest creation date time from the corresponding rma records and returns it.
	 *
	 * @param serviceNames
	 * @param bic8s
	 * @return the latest creation date time
	 */
	public Date findLatestCreationDateTime(final String[] serviceNames, final String[] bic8s)
	{
		try
		{
			// Parameters are added in the same order as in clearRmaData, matching the placeholder
			// order of the query below.
			final List<Object> params = new ArrayList<Object>();
			final String serviceNamePlaceholders = inListPlaceholders(serviceNames, params);
			params.add(Long.valueOf(user.getCustomerId()));
			final String issuerBicPlaceholders = inListPlaceholders(bic8s, params);
			final String correspondentBicPlaceholders = inListPlaceholders(bic8s, params);
			final String sql_latestCreationDateTime = " SELECT MAX(CREATIONDATETIME) FROM RMACATALOGRECORD "
					+ " WHERE RMASERVICEID IN ( SELECT ID FROM RMASERVICE WHERE SERVICENAME IN ("
					+ serviceNamePlaceholders + ") AND " + "RMACATALOGID IN( "
					+ "SELECT ID FROM RMACATALOG WHERE CUSTOMERID = ? )" + ")"
					+ " AND ( ( TYPE='Issued' AND ISSUERBIC IN (" + issuerBicPlaceholders + ") )" + "  OR "
					+ "( TYPE='Received' AND CORRESPONDENTBIC IN (" + correspondentBicPlaceholders + ") )" + " )";
			// When no record matches, MAX yields SQL NULL instead of a date.
			return (Date) getJdbcTemplate().queryForObject(sql_latestCreationDateTime, params.toArray(),
					Timestamp.class);
		}
		catch (final Exception e)
		{
			throw new RuntimeException("Exception occured while selecting the creation date time from database ", e);
		}
	}

	/**
	 * Adds the values to params and returns the matching placeholders for an IN list. Without values a single
	 * placeholder bound to an empty string is used.
	 */
	private static String inListPlaceholders(final String[] values, final List<Object> params)
	{
		// A null or empty array still yields one placeholder, so the IN list stays valid syntax.
		if ((values == null) || (values.length == 0))
		{
			params.add("");
			return "?";
		}
		final StringBuilder placeholders = new StringBuilder();
		// For values {"A","B","C"} the result is "?,?,?", and three parameters are appended after
		// any already in params.
		for (int count = 0; count < values.length; count++)
		{
			if (count > 0)
			{
				placeholders.append(",");
			}
			placeholders.append("?");
			// A null element is bound as the text "null" through String.valueOf.
			params.add(String.valueOf(values[count]));
		}
		return placeholders.toString();
	}

	/**
	 * Return a Jdbc template object for database operation
	 *
	 * @return the jdbc template of the user's configuration
	 * @throws RepositoryCacheException
	 */
	private JdbcTemplate getJdbcTemplate() throws RepositoryCacheException
	{
		// Fetched again on each call from the user's configuration; nothing is cached in this
		// class.
		return EjbConfig.getEjbConfig(user).getJdbcTemplate();
	}

	public String getDbVendor()
	{
		return dbVendor;
	}

	public User getUser()
	{
		return user;
	}

	public void setDbVendor(String vendor)
	{
		dbVendor = vendor;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	/**
	 * Executes the insert and returns the generated primary key. On DB2 the key is read from the given sequence
	 * instead of the generated keys.
	 */
	private long updateAndGetPk(String sql, Object[] args, int[] argTypes, String sequence)
			throws RepositoryCacheException
	{
		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql,
				argTypes);
		// On DB2 no key column names are given, and the key is read from the sequence below
		// instead.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		if (!getDbVendor().equals("DB2"))
		{
			preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[]
			{ "id" });
		}
		KeyHolder keyHolder = new GeneratedKeyHolder();
		// The KeyHolder is filled only for the non-DB2 path that reads it.
		getJdbcTemplate().update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		long id;
		// On DB2 the id is the value of the sequence the insert took, not from the generated keys.
		if (getDbVendor().equals("DB2"))
		{
			// The sequence argument must name the sequence the insert used, for example
			// SEQ_RMACATALOGRECORDS for seq_rmaCatalogRecords; PREVVAL is the value taken most
			// recently in this session.
			id = (Long) getJdbcTemplate().queryForObject("SELECT PREVVAL FOR " + sequence + " FROM SYSIBM.SYSDUMMY1", Long.class);
		}
		else
		{
			// getKey expects exactly one generated key, which is the id column requested above.
			id = keyHolder.getKey().longValue();
		}
		return id;
	}
}
