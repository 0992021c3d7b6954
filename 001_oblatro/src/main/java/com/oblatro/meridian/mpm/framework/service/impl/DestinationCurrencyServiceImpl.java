package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
import com.oblatro.meridian.mpm.framework.dao.AllowedCurrencyDAO;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.service.DestinationCurrencyService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * Implementation of interface.
 */
public class DestinationCurrencyServiceImpl implements DestinationCurrencyService {

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(DestinationCurrencyServiceImpl.class);
	
	private AllowedCurrencyDAO dao;
	
	/**
	 * Sets the AllowedCurrencyDAO.
	 * @param dao
	 */
	public void setAllowedCurrencyDAO( AllowedCurrencyDAO dao ) {
		
		this.dao = dao;
	}

	/**
	 * Determine if the destination currency is allowable. 
	 * Return false to indicate the currency is not allowable, true otherwise.
	 */
	public boolean isAllowableDestForCcy( Message msg ) throws ProcessException {

		try{
			String currency = msg.getString( Fields.CURRENCYCODE.getName() );
			
			String bic = getBICForCurrencyCheck( msg );
			
			// If a BIC cannot be found the currency is allowable
			if( bic == null ){
				return true;
			}
			
			if( compareFields( bic, currency ) ) {
	
				return true;
	
			}else{
	
				// The currency does not match the BIC, so check if the exceptional currency
				// is allowable or not
				return isAllowableException( msg );
			}

		}catch( Exception e ) {

			throw new ProcessException( e );
		}
	}
	
	/**
	 * Is the currency an exceptional currency, but allowable if the beneficiary bank domicile code exists in the
	 * allowable currency list for the agent?
	 * @param msg msg
	 * @return isAllowException
	 */
	private boolean isAllowableException( Message msg ) {
		
		try{

			//Check whether the currency is allowed for the bic and if not check if its an exceptional
			// currency that can be used if we know the domicile code.
			boolean isAllowableException = isAllowableBIC( msg );
			if( !isAllowableException ) {

				isAllowableException = isAllowableDomicile( msg );
			}

			return isAllowableException;

		}catch( Exception e ) {

			// If an exception occurs, then return false
			return false;
		}
	}

	/**
	 * Is the currency allowable for the beneficiary bank domicile code in the allowable currency list for the agent?
	 * @param msg msg
	 * @return isAllowDomicile
	 */
	private boolean isAllowableDomicile( Message msg ) {
		
		try{
			String currency = msg.getString( Fields.CURRENCYCODE.getName() );
			
			String hostID = msg.getString( Fields.HOSTID.getName() );

			String bic = getBICForCurrencyCheck( msg );
			
			// This check should never be invoked as the method above checks for a null bic, but
			// is included here for safety
			if( bic == null ){
				return true;
			}
			
			return dao.isAllowedCurrencyForAgent( hostID, currency, "*" + bic.substring(4,6) + "*" );

		}catch( Exception e ) {

			// If an exception occurs, then return false
			return false;
		}
	}

	/**
	 * Is the currency allowable for the beneficiary BIC in the allowable currency list?
	 * @param msg msg
	 * @return isAllowBIC
	 */
	private boolean isAllowableBIC( Message msg ) {

		try{

			String currency = msg.getString( Fields.CURRENCYCODE.getName() );
			
			String hostID = msg.getString( Fields.HOSTID.getName() );

			String bic = getBICForCurrencyCheck( msg );
			
			if( bic == null ){
				return false;
			}
			
			return dao.isAllowedCurrencyForAgent( hostID, currency, bic );

		}catch( Exception e ) {

			// If an exception occurs, then return false
			return false;
		}
	}

	/**
	 * Return the appropriate bic swift string for the message
	 * Returns null if bic is not found
	 * @param msg msg
	 * @return String - BIC
	 */
	private String getBICForCurrencyCheck( Message msg ) {
		
		String bic = null;
		
		try{
			if( ! isCoveredMT103( msg ) ){
				
 				String intermediaryA = "";
 				String accWithInstA = "";
				if( MessageType.MT103.getMessageType().equals( msg.getString( Fields.EXTERNALMESSAGETYPE.getName() ) ) ){
				
					intermediaryA = msg.getString( "IntermediaryInstitutionA" );
					accWithInstA = msg.getString( "AccountWithInstitutionA" );
						
					
				}else if( MessageType.MT202.getMessageType().equals( msg.getString( Fields.EXTERNALMESSAGETYPE.getName() ) ) ){
					
					intermediaryA = msg.getString( "IntermediaryInstitutionA" );
					accWithInstA = msg.getString( "AccountWithInstitutionA" );
					
				}else if( MessageType.MT200.getMessageType().equals( msg.getString( Fields.EXTERNALMESSAGETYPE.getName() ) ) ){
					
					intermediaryA = msg.getString( "IntermediaryA" );
					accWithInstA = msg.getString( "AccountWithInstA" );
				}
				
				if( intermediaryA != null ){
					if( SWIFTUtil.getSpecifiedLineFromSWIFTField( intermediaryA, 0 ).startsWith( "/" ) ) {
						bic = SWIFTUtil.getSpecifiedLineFromSWIFTField( intermediaryA, 1 );
					}else{
						bic = SWIFTUtil.getSpecifiedLineFromSWIFTField( intermediaryA, 0 );
					}
				}else if( accWithInstA != null ){
					if( SWIFTUtil.getSpecifiedLineFromSWIFTField( accWithInstA, 0 ).startsWith( "/" ) ) {
						bic = SWIFTUtil.getSpecifiedLineFromSWIFTField( accWithInstA, 1 );
					}else{
						bic = SWIFTUtil.getSpecifiedLineFromSWIFTField( accWithInstA, 0 );
					}					
				}
			
			}else{
				
 				String receiversCorrA = msg.getString( "ReceiversCorrespondentA" );
 				
				if( SWIFTUtil.getSpecifiedLineFromSWIFTField( receiversCorrA, 0 ).startsWith( "/" ) ) {
					bic = SWIFTUtil.getSpecifiedLineFromSWIFTField( receiversCorrA, 1 );
					
				}else{
					bic = SWIFTUtil.getSpecifiedLineFromSWIFTField( receiversCorrA, 0 );
				}
			}
			
		}catch( Exception e ) {
			
			LOGGER.error( "Exception in getBICForCurrencyCheck(): ", e );
		}
		
		return bic;
	}
	
	/**
	 * Does the currency start with the country code of the BIC (skipping an account line if present)?
	 * @param bicField bicField
	 * @param currency currency
	 * @return true if the currency matches, false otherwise
	 */
	private boolean compareFields( String bicField, String currency ) {
		
		String bic;
		String bicCcy;
		
		LOGGER.info( "CheckDestinationCurrency - bicField value = " + bicField + ", currency = " + currency );	
		
		if( SWIFTUtil.getSpecifiedLineFromSWIFTField( MPMUtil.blankIfNull( bicField ), 0 ).startsWith( "/" ) )
		{
			bic = SWIFTUtil.getSpecifiedLineFromSWIFTField( bicField, 1 );

			bicCcy = bic.substring(4,6);

			LOGGER.info( MPMLogger.logCurrencyDestinationCheck( currency, bic ));
			if( ! currency.startsWith( bicCcy ) ) {
	
				return false;
			}
	
			return true;
			
		}else{

			bic = SWIFTUtil.getSpecifiedLineFromSWIFTField( bicField, 0 );

			bicCcy = bic.substring(4,6);

			LOGGER.info( MPMLogger.logCurrencyDestinationCheck( currency, bic ));
			if( ! currency.startsWith( bicCcy ) ) {
	
				return false;
			}
	
			return true;
		}
	}
	
	/**
	 * Is the message a covered payment?
	 * @param sourceMsg
	 * @return true if a covered payment, false otherwise.
	 */
	private boolean isCoveredMT103( Message sourceMsg ) throws MeridianException {
		
		if( MessageType.MT103.getMessageType().equals( sourceMsg.getString( Fields.EXTERNALMESSAGETYPE.getName() ) ) ){
			
  			String rcvrCorrA = sourceMsg.getString( "ReceiversCorrespondentA" );
 			String rcvrCorrB = sourceMsg.getString( "ReceiversCorrespondentB" );
 			String rcvrCorrD = sourceMsg.getString( "ReceiversCorrespondentD" );

			if( rcvrCorrA != null || rcvrCorrB != null || rcvrCorrD != null ) {
				return true;
			}			
			
		}else{
			return false;
		}
		
		return false;
	}
}
