package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.domain.PaymentInfo;
import com.oblatro.meridian.mpm.framework.domain.impl.PaymentInfoImpl;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.service.DuplicateService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Implementation of interface.
 * A cache is used of the duplicate check criteria. Currently this is a static cache.
 */
public class DuplicatePaymentServiceImpl implements DuplicateService {

	/** String for SQL to retrieve data for cache */
	private static final String SQL_SELECT =
		"select MESSAGEID, " +
		"TRNO, VALUEDATE, CURRENCYCODE, AMOUNT, HOSTREFDATE, HOSTREFDESCRIPTION, PAYMENTCUSTOMER, NETWORK " +
		"from MESSAGES";

	private static final Logger LOGGER = Logger.getLogger(DuplicatePaymentServiceImpl.class);
	
	/**
	 * Static cache for duplicate check. Key is the duplicate check key and value is PaymentInfo.
	 */
	private static Map<String,PaymentInfo> duplicatesCache;

	/** jdbcTemplate */
	private JdbcTemplate jdbcTemplate;

	/** initial cache capacity */
	private int initialCacheCapacity;
	
	public void setDataSource( DataSource ds )
	{
		jdbcTemplate = new JdbcTemplate( ds );
	}

	public void setInitialCacheCapacity( int initialCacheCapacity )
	{
		this.initialCacheCapacity = initialCacheCapacity;
	}

	/**
	 * Check if this message is a duplicate. If the cache hasn't been loaded then do so.
	 * {@inheritDoc}
	 */
	public boolean isDuplicate( Message msg ) throws ProcessException {

		try{

			if( duplicatesCache == null ){

				loadCache();
			}
	
			long msgID = new Double( msg.getDouble( Fields.MESSAGEID.getName() ) ).longValue();
	
			String trn = msg.getString( Fields.TRNO.getName() );
			String valueDate = msg.getString( Fields.VALUEDATE.getName() );
			String currCode = msg.getString( Fields.CURRENCYCODE.getName() );
			long amount = new Double( msg.getDouble( Fields.AMOUNT.getName() ) ).longValue();
			Date refDate = msg.getDate( "HostRefDate" );
			String hostRefDesc = msg.getString( "HostRefDescription" );
			String customer = msg.getString( "PaymentCustomer" );
			String network = msg.getString( Fields.NETWORK.getName() );

			StringBuilder key = new StringBuilder();
	
			key.append( trn );
			key.append( valueDate );
			key.append( currCode );
			key.append( amount );
			key.append( refDate );
			key.append( hostRefDesc );
			key.append( customer );
			key.append( network );
	
			// Look in the cache to see if a payment with this reference has already been encountered
	
			if( duplicatesCache.containsKey( key.toString() ) ) {
	
				PaymentInfo info  = duplicatesCache.get( key.toString() );
	
				// The current message will be in the cache, so we need to check that the messageID hasn't changed
	
				if( info.getMessageID() == msgID ) {
	
					LOGGER.info( MPMLogger.logGenericMessage( "Key " + key + " is not a duplicate" ));
					return false;
				}
	
				LOGGER.info( MPMLogger.logGenericMessage( "Key " + key + " is a duplicate" ));
				return true;

			}else{

				LOGGER.info( MPMLogger.logGenericMessage( "Key " + key + " is not a duplicate" ));
	
				// This is not a duplicate, so add to cache
				PaymentInfo info = new PaymentInfoImpl();
				info.setMessageID( msgID );
				duplicatesCache.put( key.toString(), info );
				
				return false;
			}
		
		}catch( Exception e ) {

			throw new ProcessException( e );
		}
	}
	
	/**
	 * Populate the cache from all data in the DB's MESSAGES table.
	 * @throws ProcessException if a problem is encountered while loading the cache
	 */
	private void loadCache() throws ProcessException{

		LOGGER.info( MPMLogger.logGenericMessage( "Populating duplicate check cache..." ) );

		duplicatesCache = new HashMap<String, PaymentInfo>( initialCacheCapacity );

		try
		{
			Object[] sqlArgs = new Object[] {};

			RowMapper rowMapper = new PaymentInfoRowMapper();

			List list = jdbcTemplate.query( SQL_SELECT, sqlArgs, rowMapper );

			// populate cache here...
			
			for( Iterator itrList = list.iterator(); itrList.hasNext(); )
			{
				PaymentInfo info = ( PaymentInfo )itrList.next();
				// The earliest payment of a key is the original; the payment being checked may be stored already.
				PaymentInfo cached = duplicatesCache.get( info.getKey() );
				if( cached == null || info.getMessageID() < cached.getMessageID() ) {
					duplicatesCache.put( info.getKey(), info );
				}
			}
		
		}catch( Exception e )
		{
			throw new ProcessException( e );
		}

		LOGGER.info( MPMLogger.logGenericMessage( "Finished populating duplicate check cache..." ));
	}

	/**
	 * Private static class for RowMapper
	 */
	private static final class PaymentInfoRowMapper implements RowMapper
	{
		public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
		{
			PaymentInfo info = new PaymentInfoImpl();
			info.setMessageID( rs.getLong( "MESSAGEID" ) );
			info.setTRN( rs.getString( "TRNO" ) );
			info.setValueDate( rs.getString( "VALUEDATE" ) );
			info.setCurrency( rs.getString( "CURRENCYCODE" ) );
			info.setAmount( new Double( rs.getDouble( "AMOUNT" ) ).longValue() );

			// The column holds the timestamp the message's date field was written as; keyed as the
			// java.util.Date isDuplicate keys the message's HostRefDate as.
			java.sql.Timestamp hostRefDate = rs.getTimestamp("HOSTREFDATE");
			Date refDate = hostRefDate == null ? null : new Date(hostRefDate.getTime());
			String hostRefDesc = rs.getString("HOSTREFDESCRIPTION");
			String customer = rs.getString("PAYMENTCUSTOMER");
			String network = rs.getString("NETWORK");
			
			StringBuilder key = new StringBuilder();
	
			key.append( info.getTRN() );
			key.append( info.getValueDate() );
			key.append( info.getCurrency() );
			key.append( info.getAmount() );
			key.append( refDate );
			key.append( hostRefDesc );
			key.append( customer );
			key.append( network );
			
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug( "Caching duplicate check key = " + key );
			}
			info.setKey( key.toString() );
			
			return info;
		}
	}
}
