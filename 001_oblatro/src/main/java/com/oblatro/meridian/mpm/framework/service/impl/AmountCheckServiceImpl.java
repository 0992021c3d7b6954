package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.dao.LimitDAO;
import com.oblatro.meridian.mpm.framework.dao.exception.DataAccessException;
import com.oblatro.meridian.mpm.framework.domain.Limit;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.service.AmountCheckService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

/**
 * Implementation of interface, using MPM Limit components. 
 */
public class AmountCheckServiceImpl implements AmountCheckService {

	private LimitDAO dao;
	
	/**
	 * Sets the Limit DAO.
	 * @param dao
	 */
	public void setLimitDAO( LimitDAO dao ) {
		
		this.dao = dao;
	}

	/**
	 * Is the payment less than or equal to the limit defined in MPM for this host, currency and limit type? Return validation result. 
	 * {@inheritDoc}
	 */
	public boolean isWithinLimit( Message sourceMsg, Limit.LimitType limitType ) throws ProcessException {

		try{
			String hostID = sourceMsg.getString( Fields.HOSTID.getName() );
			
			String currency = sourceMsg.getString( Fields.CURRENCYCODE.getName() );
	
			Limit limit = dao.getLimitByHostCurrencyType( hostID, currency, limitType );
	
			long limitAmount = limit.getLimitAmount();
	
			long paymentAmount = new Double( sourceMsg.getDouble( Fields.AMOUNT.getName() ) ).longValue();
			
			MPMLogger.logLimitCheck( new Double( sourceMsg.getDouble( Fields.MESSAGEID.getName() ) ).longValue(), paymentAmount, limitAmount );
			
			if( paymentAmount > limitAmount ) {
	
				return false;
			}
	
			return true;

		}catch( DataAccessException dae ) {

			// A DataAccessException from the DAO is treated as no Limit found, so the payment is within limit.
			return true;

		}catch( Exception e ) {

			throw new ProcessException( e );
		}
	}
}
